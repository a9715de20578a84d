/*
 * Stand-in for the maker's utility library: display metrics (dp conversion, screen size,
 * density) and device facts read from the running system.
 */
package com.renvozo.library.util.device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.renvozo.library.application.BaseApplication;

/**
 * Display and device helpers. Methods without a Context use the application's resources, or the
 * system's before the application is attached.
 */
public final class DeviceUtils {

    /** Screens narrower than this (in dp) leave text off buttons that also carry an icon. */
    private static final int NARROW_SCREEN_DP = 320;

    private DeviceUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics(null).density;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    /** dp to whole pixels, rounded. */
    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /** dp to pixels without rounding. */
    public static float dpToPxF(float dp) {
        return dp * metrics(null).density;
    }

    public static float dpToPxF(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    /** True on screens narrower than 320 dp. */
    public static boolean shouldHideText() {
        DisplayMetrics dm = metrics(null);
        return dm.widthPixels / dm.density < NARROW_SCREEN_DP;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
