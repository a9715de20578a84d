package com.renvozo.makeupcore.util;

import android.app.ActivityManager;
import android.content.Context;

import com.renvozo.library.application.BaseApplication;

public class PerformanceUtil {

    /** True on low-memory devices, where heavy animations are skipped. */
    public static boolean isLowDevice() {
        Context context = BaseApplication.getApplication();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        return am.isLowRamDevice() || am.getMemoryClass() < 128;
    }
}
