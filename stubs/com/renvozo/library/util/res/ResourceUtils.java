/*
 * Stand-in for the maker's utility library: the application's resources by id.
 */
package com.renvozo.library.util.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.renvozo.library.application.BaseApplication;

/** Reads the application's resources without a Context at hand. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static Resources getResources() {
        return BaseApplication.getApplication().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(BaseApplication.getApplication(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(BaseApplication.getApplication(), resId);
    }
}
