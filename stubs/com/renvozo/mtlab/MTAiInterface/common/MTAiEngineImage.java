/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: an image the engine reads, kept as a bitmap or as raw bytes.
 */
public class MTAiEngineImage {
    public static final int FORMAT_GRAY = 1;
    public static final int FORMAT_RGBA = 4;

    private final int mWidth;
    private final int mHeight;
    private final int mFormat;
    private final int mOrientation;
    private final int mStride;
    private Bitmap mBitmap;
    private byte[] mBytes;

    private MTAiEngineImage(int width, int height, int format, int orientation, int stride) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
        mOrientation = orientation;
        mStride = stride;
    }

    public static MTAiEngineImage createImageFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        MTAiEngineImage image = new MTAiEngineImage(bitmap.getWidth(), bitmap.getHeight(), FORMAT_RGBA, 1,
                bitmap.getWidth());
        image.mBitmap = bitmap;
        return image;
    }

    public static MTAiEngineImage createImageFromFormatByteArray(int width, int height, byte[] data, int format,
                                                                 int orientation, int stride) {
        MTAiEngineImage image = new MTAiEngineImage(width, height, format, orientation, stride);
        image.mBytes = data;
        return image;
    }

    public static MTAiEngineImage createImageFromFormatByteBuffer(int width, int height, ByteBuffer buffer, int format,
                                                                  int orientation, int stride) {
        MTAiEngineImage image = new MTAiEngineImage(width, height, format, orientation, stride);
        if (buffer != null) {
            ByteBuffer copy = buffer.duplicate();
            copy.rewind();
            image.mBytes = new byte[copy.remaining()];
            copy.get(image.mBytes);
        }
        return image;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFormat() {
        return mFormat;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Mean luminance (0..255) of the given area, from the bitmap or the raw bytes; -1 when the
     * image holds no pixels.
     */
    public float meanLuminance(int left, int top, int right, int bottom) {
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(mWidth, right);
        bottom = Math.min(mHeight, bottom);
        if (right <= left || bottom <= top) {
            return -1f;
        }
        int step = Math.max(1, Math.min(right - left, bottom - top) / 32);
        double sum = 0;
        int count = 0;
        for (int y = top; y < bottom; y += step) {
            for (int x = left; x < right; x += step) {
                float l = luminanceAt(x, y);
                if (l < 0) {
                    return -1f;
                }
                sum += l;
                count++;
            }
        }
        return count == 0 ? -1f : (float) (sum / count);
    }

    private float luminanceAt(int x, int y) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            int c = mBitmap.getPixel(x, y);
            return 0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff);
        }
        if (mBytes != null) {
            // The stride counts bytes per row.
            int stride = mStride > 0 ? mStride : mWidth * Math.max(1, mFormat);
            if (mFormat == FORMAT_RGBA) {
                int i = y * stride + x * 4;
                if (i + 2 >= mBytes.length) {
                    return -1f;
                }
                return 0.299f * (mBytes[i] & 0xff) + 0.587f * (mBytes[i + 1] & 0xff) + 0.114f * (mBytes[i + 2] & 0xff);
            }
            int i = y * stride + x;
            return i < mBytes.length ? (mBytes[i] & 0xff) : -1f;
        }
        return -1f;
    }

    public void release() {
        mBitmap = null;
        mBytes = null;
    }
}
