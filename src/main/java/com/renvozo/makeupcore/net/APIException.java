package com.renvozo.makeupcore.net;

/**
 * Why a request gave no usable answer.
 */
public class APIException extends Exception {

    /** The request did not reach the server or got no answer. */
    public static final String TYPE_NETWORK = "network";
    /** The answer could not be read. */
    public static final String TYPE_PARSE = "parse";

    private final int statusCode;
    private final String errorType;
    private final String response;

    public APIException(int statusCode, String errorType, String response, Throwable cause) {
        super(errorType + " (" + statusCode + ")", cause);
        this.statusCode = statusCode;
        this.errorType = errorType;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getResponse() {
        return response;
    }
}
