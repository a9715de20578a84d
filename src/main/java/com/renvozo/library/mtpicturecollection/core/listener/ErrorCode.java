package com.renvozo.library.mtpicturecollection.core.listener;

/**
 * Why an upload task stopped. The message of RESULT_UPLOAD_FAILED_TOO_LESS is rewritten with the
 * counts of the failed batch before it is thrown.
 */
public enum ErrorCode {
    NO_FOUND_PICTURE_BY_PATH(1, "No picture found by path"),
    WIFI_NOT_CONNECTION(2, "Wi-Fi is not connected"),
    RESULT_UPLOAD_FAILED_TOO_LESS(3, "Too few results to upload"),
    UPLOAD_INTERRUPTED(4, "Upload interrupted, MTPictureCollection is destroyed");

    private final int code;
    private String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
