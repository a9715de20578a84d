package com.renvozo.library.mtpicturecollection.core;

/**
 * Handed to ImageSizeListener.onSizeError when a picture is smaller than the strategy allows.
 */
public class ImageSizeException extends Exception {

    public ImageSizeException(String message) {
        super(message);
    }
}
