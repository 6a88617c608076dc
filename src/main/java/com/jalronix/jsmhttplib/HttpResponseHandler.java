package com.jalronix.jsmhttplib;

import okhttp3.Request;

/**
 * Result callbacks of HttpClient, delivered on the main thread. Both do nothing by default.
 */
public abstract class HttpResponseHandler {

    /** The response body of any HTTP answer (also non-200). */
    public void onSuccess(String response) {
    }

    /** The request could not be completed (network / IO error). */
    public void onFailure(Request request, Exception e) {
    }
}
