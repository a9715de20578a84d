package com.renvozo.library.mtpicturecollection.core.exception;

import com.renvozo.library.mtpicturecollection.core.listener.ErrorCode;

/**
 * Thrown by an upload task that could not finish; the message gives the reason's code and text.
 */
public class CollectFailedException extends Exception {

    public CollectFailedException(ErrorCode errorCode) {
        super("[" + errorCode.getCode() + "]" + errorCode.getMessage());
    }
}
