package com.renvozo.makeupcore.net;

/**
 * Texts HttpRequestUtil hands on in place of an answer.
 */
public class HttpErrors {

    /** The request threw: empty, so the listener's failure path runs. */
    public static final String REQUEST_FAILED = "";
    /** The request gave no body. */
    public static final String EMPTY_RESPONSE = "{\"error\":\"empty response\"}";
}
