/*
 * Stand-in for the maker's native image engine: a decoded picture held for the engine. Here it
 * wraps an android.graphics.Bitmap.
 */
package com.renvozo.core.types;

import android.graphics.Bitmap;

public class NativeBitmap {
    private Bitmap mBitmap;

    public NativeBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /** The picture, or null once recycled. */
    public Bitmap getImage() {
        return mBitmap;
    }

    public boolean isRecycled() {
        return mBitmap == null || mBitmap.isRecycled();
    }

    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
