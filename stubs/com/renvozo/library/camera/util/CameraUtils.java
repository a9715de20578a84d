// Stand-in for the maker's camera SDK: turns captured JPEG bytes into a bitmap and keeps the
// user's orientation correction per camera facing.
package com.renvozo.library.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class CameraUtils {
    private CameraUtils() {
    }

    /**
     * Decodes a JPEG, crops it to the display crop (fractions of the picture), rotates and
     * mirrors it and scales it so its longer side is at most maxSize.
     *
     * @return the bitmap, or null when the bytes do not decode.
     */
    public static Bitmap decodeBitmap(byte[] data, int maxSize, int rotation, boolean mirror, RectF cropRect) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        if (maxSize > 0 && bounds.outWidth > 0) {
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int left = 0;
        int top = 0;
        int cw = w;
        int ch = h;
        if (cropRect != null) {
            left = clamp(Math.round(cropRect.left * w), 0, w - 1);
            top = clamp(Math.round(cropRect.top * h), 0, h - 1);
            cw = clamp(Math.round(cropRect.width() * w), 1, w - left);
            ch = clamp(Math.round(cropRect.height() * h), 1, h - top);
        }
        Matrix matrix = new Matrix();
        float scale = 1f;
        int longSide = Math.max(cw, ch);
        if (maxSize > 0 && longSide > maxSize) {
            scale = (float) maxSize / longSide;
        }
        matrix.postScale(mirror ? -scale : scale, scale);
        if (rotation % 360 != 0) {
            matrix.postRotate(rotation);
        }
        Bitmap result = Bitmap.createBitmap(src, left, top, cw, ch, matrix, true);
        if (result != src) {
            src.recycle();
        }
        return result;
    }

    private static final String TABLE = "camera_sdk_config";

    /**
     * @return the quarter turns (0 to 3) the user chose for pictures of this facing.
     */
    public static int getCorrectionIndex(Context context, String facing) {
        return context.getSharedPreferences(TABLE, Context.MODE_PRIVATE).getInt("correction_" + facing, 0);
    }

    public static void saveCorrectionIndex(Context context, String facing, int index) {
        context.getSharedPreferences(TABLE, Context.MODE_PRIVATE).edit().putInt("correction_" + facing, index & 3).apply();
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
