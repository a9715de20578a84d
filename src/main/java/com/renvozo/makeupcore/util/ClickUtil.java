package com.renvozo.makeupcore.util;

import android.os.SystemClock;

/**
 * Drops taps that follow the previous accepted tap too closely.
 */
public class ClickUtil {

    private static long sLastClickTime;

    /** True when called again within interval milliseconds of the last call that returned false. */
    public static synchronized boolean isRapidClick(int interval) {
        long now = SystemClock.elapsedRealtime();
        if (now >= sLastClickTime && now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
