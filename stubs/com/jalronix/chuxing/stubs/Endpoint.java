package com.jalronix.chuxing.stubs;

/**
 * Stand-in for the app's backend: one endpoint of the replacement server. Returns the object that
 * is sent back as JSON (see {@link Resp}), or a String that is sent as it is.
 */
public interface Endpoint {
    Object handle(Req req) throws Exception;
}
