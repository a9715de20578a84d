package com.renvozo.makeupsenior.event;

import android.graphics.Bitmap;

/**
 * Posted by the manual face locate screen: whether a face was found there, the rotation applied
 * to the photo (degrees, 0 when none) and the rotated photo.
 */
public class BeautyResultEvent {

    private final boolean success;
    private final int resizeSize;
    private final Bitmap bitmap;

    public BeautyResultEvent(boolean success) {
        this(success, 0, null);
    }

    public BeautyResultEvent(boolean success, int resizeSize, Bitmap bitmap) {
        this.success = success;
        this.resizeSize = resizeSize;
        this.bitmap = bitmap;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getResizeSize() {
        return resizeSize;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
