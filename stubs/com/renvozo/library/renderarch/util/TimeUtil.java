// Stand-in for the maker's render SDK: monotonic time in nanoseconds and conversions.
package com.renvozo.library.renderarch.util;

import android.os.SystemClock;

public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * @return nanoseconds since boot.
     */
    public static long now() {
        return SystemClock.elapsedRealtimeNanos();
    }

    public static long toMillis(long nanos) {
        return nanos / 1000000L;
    }

    public static String formatDuration(long nanos) {
        return String.format(java.util.Locale.US, "%.3fms", nanos / 1e6);
    }
}
