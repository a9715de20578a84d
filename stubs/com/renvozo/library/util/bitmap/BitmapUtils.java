/*
 * Stand-in for the maker's utility library: bitmap decoding, transforming and saving with the
 * android.graphics API.
 */
package com.renvozo.library.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Static bitmap helpers; a null or recycled bitmap counts as unavailable. */
public final class BitmapUtils {

    private static final int JPEG_QUALITY = 95;

    private BitmapUtils() {
    }

    /** Not null, not recycled and with a non-empty size. */
    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static boolean isAvailableBitmap(Bitmap bitmap) {
        return isAvailable(bitmap);
    }

    public static boolean isValid(Bitmap bitmap) {
        return isAvailable(bitmap);
    }

    public static boolean isValidBitmap(Bitmap bitmap) {
        return isAvailable(bitmap);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void release(Bitmap bitmap) {
        recycle(bitmap);
    }

    /** Decodes a file; null when it cannot be read. */
    public static Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the content at the Uri so that it fits within maxWidth x maxHeight (power-of-two
     * subsampling, then an exact scale); null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (!isAvailable(bitmap)) {
                return null;
            }
            float scale = getScale(maxWidth, maxHeight, bitmap.getWidth(), bitmap.getHeight(), false);
            return scale < 1f ? scale(bitmap, scale, true) : bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * The factor that fits width x height inside maxWidth x maxHeight, capped at 1 unless
     * enlarge is set.
     */
    public static float getScale(float maxWidth, float maxHeight, int width, int height, boolean enlarge) {
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        float scale = Math.min(maxWidth / width, maxHeight / height);
        return enlarge ? scale : Math.min(1f, scale);
    }

    /** Scales by the factor; the source is recycled when asked and a new bitmap is made. */
    public static Bitmap scale(Bitmap bitmap, float scale, boolean recycleSource) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (recycleSource && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** Scales so the longer side equals maxSize. */
    public static Bitmap resize(Bitmap bitmap, float maxSize, boolean recycleSource) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        float scale = maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale == 1f) {
            return bitmap;
        }
        return scale(bitmap, scale, recycleSource);
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        return rotate(bitmap, degrees, false);
    }

    /** Rotates clockwise by the degrees; the source is recycled when asked. */
    public static Bitmap rotate(Bitmap bitmap, float degrees, boolean recycleSource) {
        if (!isAvailable(bitmap) || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycleSource && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** The region clipped to the bitmap; the bitmap itself when the region is empty. */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        if (!isAvailable(bitmap)) {
            return bitmap;
        }
        x = Math.max(0, x);
        y = Math.max(0, y);
        width = Math.min(width, bitmap.getWidth() - x);
        height = Math.min(height, bitmap.getHeight() - y);
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /** Writes the bitmap to the path in the format, creating parent directories. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (!isAvailable(bitmap) || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, JPEG_QUALITY, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
