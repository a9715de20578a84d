package com.renvozo.makeupsenior.model;

import android.graphics.Bitmap;

/**
 * Bitmaps handed to the hair brush: the hair mask to paint on (source), the last photo the editor
 * showed, and the mask the brush produced.
 */
public class ImageModel {

    private static final ImageModel INSTANCE = new ImageModel();

    private Bitmap sourceBitmap;
    private Bitmap lastBitmap;
    private Bitmap maskBitmap;

    public static ImageModel getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public synchronized void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public synchronized Bitmap getLastBitmap() {
        return lastBitmap;
    }

    public synchronized void setLastBitmap(Bitmap bitmap) {
        lastBitmap = bitmap;
    }

    public synchronized Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public synchronized void setMaskBitmap(Bitmap bitmap) {
        maskBitmap = bitmap;
    }

    public synchronized void release() {
        sourceBitmap = null;
        lastBitmap = null;
        maskBitmap = null;
    }
}
