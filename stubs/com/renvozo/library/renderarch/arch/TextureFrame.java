// Stand-in for the maker's render SDK: a frame as a GL texture. There is no GL here; the frame
// carries the pixels the texture would hold as a bitmap.
package com.renvozo.library.renderarch.arch;

import android.graphics.Bitmap;

public class TextureFrame {
    private final Bitmap mBitmap;
    private final long mTimestampMs;

    public TextureFrame(Bitmap bitmap, long timestampMs) {
        mBitmap = bitmap;
        mTimestampMs = timestampMs;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    public long getTimestampMs() {
        return mTimestampMs;
    }
}
