/*
 * Stand-in for the maker's APM SDK: the server's answer to an upload.
 */
package com.renvozo.library.optimus.apm;

/**
 * Outcome of one upload; code is the HTTP status, -1 when no server answered.
 */
public class ApmResponse {
    private final boolean mSuccess;
    private final String mMessage;

    public ApmResponse(boolean success, int code, String message) {
        mSuccess = success;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getMessage() {
        return mMessage;
    }
}
