// Stand-in for the maker's render SDK: a watermark bitmap, its size on the video and its corner
// (0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom).
package com.renvozo.library.renderarch.arch.data;

import android.graphics.Bitmap;

import com.renvozo.library.renderarch.arch.Size;

public class WatermarkData {
    private int mPosition;
    private Size mSize;
    private Bitmap mBitmap;

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setSize(Size size) {
        mSize = size;
    }

    public Size getSize() {
        return mSize;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
