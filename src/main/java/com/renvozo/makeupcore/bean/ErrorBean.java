package com.renvozo.makeupcore.bean;

/**
 * An error answer of the server, or a local failure (code below 0).
 */
public class ErrorBean {

    private int code;
    private String error;

    public ErrorBean() {
    }

    public ErrorBean(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
