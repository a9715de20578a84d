package com.renvozo.makeupcore.net;

import com.renvozo.makeupcore.bean.ErrorBean;

/**
 * Hooks of one request; override the ones needed. On success: onResponse (raw text),
 * onDataReceived (on the request thread), then onSuccess, onCompleted and onFinish on the main
 * thread. On failure: onFailure, onError or onException, then onFinish.
 *
 * @param <T> the type the answer's JSON is read into (String for the raw text)
 */
public abstract class RequestCallback<T> {

    /** The raw answer text and HTTP code, before it is parsed. */
    public void onResponse(int responseCode, String text) {
    }

    /** The parsed answer, on the request thread, e.g. to store it. */
    public void onDataReceived(int responseCode, T data) {
    }

    /** The parsed answer of a successful request; by default hands it to {@link #onResult}. */
    public void onSuccess(int responseCode, T data) {
        onResult(responseCode, data);
    }

    public void onResult(int responseCode, T data) {
    }

    /** After onSuccess, when the answer has been handled. */
    public void onCompleted(int responseCode, T data) {
    }

    /**
     * The request failed: no answer (code -1) or an error status. By default hands the
     * failure to {@link #onError(int, String, String)}.
     */
    public void onFailure(int responseCode, String data, String exception) {
        onError(responseCode, exception, data);
    }

    public void onError(int errorCode, String errorMessage, String errorJson) {
    }

    /** The server answered with an error status; the error it sent. */
    public void onError(ErrorBean error) {
    }

    /** No usable answer: the request or the parsing failed. */
    public void onException(APIException exception) {
    }

    /** Last call of every request. */
    public void onFinish() {
    }
}
