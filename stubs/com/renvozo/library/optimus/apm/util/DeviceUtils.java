/*
 * Stand-in for the maker's APM SDK: device facts for APM records.
 */
package com.renvozo.library.optimus.apm.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** "width*height" of the display in pixels, or null without a context. */
    public static String getScreenResolution(Context context) {
        if (context == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
