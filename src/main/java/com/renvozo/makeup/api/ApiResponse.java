package com.renvozo.makeup.api;

/**
 * Plain answer of the app's account/push endpoints: a code (0 means done) and a message.
 */
public class ApiResponse {
    private int code = -1;
    private String msg;

    public int getCode() {
        return code;
    }
}
