package com.renvozo.makeupcore.modular.holder;

import android.graphics.Bitmap;

/**
 * Hands the picture to edit from the screen that made it (album, camera, an outside app) to the
 * editor, with where it came from.
 */
public class BitmapHolder {

    private static BitmapHolder sInstance;

    private Bitmap mBitmap;
    private boolean mFrontCamera;
    private boolean mFromCamera;

    public static synchronized BitmapHolder getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapHolder();
        }
        return sInstance;
    }

    /** Drops the held picture and its flags. */
    public static synchronized void clear() {
        sInstance = null;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        mFrontCamera = frontCamera;
    }

    public boolean isFromCamera() {
        return mFromCamera;
    }

    public void setFromCamera(boolean fromCamera) {
        mFromCamera = fromCamera;
    }
}
