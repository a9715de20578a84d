/*
 * Glide transformation that crops banner bitmaps to the screen's height-to-width ratio. It trims a
 * fixed share from each side, then takes a vertically centred strip as tall as that ratio
 * requires. The disk cache key includes the current ratio, so crops made for differently shaped
 * screens are stored apart.
 */
package com.renvozo.makeup.home.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BannerBitmapTransform extends BitmapTransformation {

    private static final String ID = "com.renvozo.makeup.home.display.BannerBitmapTransform";

    /**
     * From API 21 on this uses the full physical display size, otherwise the metrics visible to
     * the app; a zero dimension gives 1.7.
     */
    private static float getScreenAspectRatio() {
        WindowManager windowManager = (WindowManager) BaseApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }

        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        if (screenWidth == 0 || screenHeight == 0) {
            return 1.7f;
        }

        return 1.0F * screenHeight / screenWidth;
    }

    private static Bitmap cropBanner(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        float aspectRatio = getScreenAspectRatio();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int croppedWidth;
        int croppedHeight;

        // Screens at least twice as tall as wide trim 12.61% per side instead of 14%. Example: a
        // 1000x3000 bitmap at ratio 2.0 gives offsetX 126, width 748, height 1496 and offsetY 752.
        float offsetPercent = 0.14f;
        if (aspectRatio >= 2.0) {
            offsetPercent = 0.1261f;
        }

        int offsetX = (int) (bitmapWidth * offsetPercent);
        croppedWidth = bitmapWidth - offsetX * 2;
        croppedHeight = (int) (croppedWidth * aspectRatio);

        int offsetY = 0;
        // When the bitmap is shorter than the wanted height, offsetY stays 0 and the crop starts
        // at the top.
        if (bitmapHeight >= croppedHeight) {
            offsetY = (bitmapHeight - croppedHeight) / 2;
        }

        return BitmapUtils.cropBitmap(bitmap, offsetX, offsetY, croppedWidth, croppedHeight);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        return cropBanner(pool, bitmap);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + getScreenAspectRatio()).getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Every instance counts as equal and shares one hash derived from ID.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BannerBitmapTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
