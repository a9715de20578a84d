/*
 * Stand-in for the maker's native image loader: decodes and saves pictures with BitmapFactory and
 * Bitmap.compress instead of the native codec.
 */
package com.renvozo.core.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.renvozo.core.types.NativeBitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class MteImageLoader {

    private MteImageLoader() {
    }

    /**
     * Decodes the file so that its longer side is at most maxSize pixels (no limit when maxSize is
     * 0 or less), turned upright by its EXIF orientation when autoRotate is set.
     *
     * @param keepExif kept for the native loader's signature; the decoded pixels carry no EXIF
     * @return null when the file cannot be decoded
     */
    public static NativeBitmap loadImageFromFileToNativeBitmap(String path, int maxSize, boolean autoRotate, boolean keepExif) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxSize > 0 && longer / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (maxSize > 0 && decodedLonger > maxSize) {
            float scale = maxSize / (float) decodedLonger;
            matrix.postScale(scale, scale);
        }
        if (autoRotate) {
            matrix.postRotate(readRotation(path));
        }
        if (!matrix.isIdentity()) {
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        return new NativeBitmap(bitmap);
    }

    /**
     * Writes the picture as JPEG (PNG when the path ends in ".png") at quality 0-100.
     */
    public static boolean saveImageToDisk(NativeBitmap image, String path, int quality) {
        if (image == null || image.isRecycled() || path == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return image.getImage().compress(format, Math.max(0, Math.min(100, quality)), out);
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

    private static int readRotation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
