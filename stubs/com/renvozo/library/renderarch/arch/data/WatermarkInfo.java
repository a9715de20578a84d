// Stand-in for the maker's render SDK: a watermark for the output receivers (bitmap, size on the
// output and corner).
package com.renvozo.library.renderarch.arch.data;

import android.graphics.Bitmap;

public class WatermarkInfo {
    public final Bitmap bitmap;
    public final int width;
    public final int height;
    public final int position;

    public WatermarkInfo(Bitmap bitmap, int width, int height, int position) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.position = position;
    }

    @Override
    public String toString() {
        return "WatermarkInfo{" + width + "x" + height + ", position=" + position + '}';
    }
}
