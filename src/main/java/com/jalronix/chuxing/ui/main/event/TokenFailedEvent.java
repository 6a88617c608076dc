/*
 * Carries one boolean flag, fixed at construction and read back through isTokenError.
 */
package com.jalronix.chuxing.ui.main.event;

public class TokenFailedEvent {

    private boolean tokenError;

    public TokenFailedEvent(boolean error) {
        tokenError = error;
    }

    public boolean isTokenError() {
        return tokenError;
    }
}
