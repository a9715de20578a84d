package com.renvozo.makeupsenior.event;

/**
 * Posted when the hair mask of the photo was computed (success) or could not be.
 */
public class MaterialDownloadEvent {

    private final boolean success;

    public MaterialDownloadEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
