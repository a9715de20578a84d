// Stand-in for the maker's camera SDK: traces the messages run on its engine threads. Off unless
// switched on.
package com.renvozo.library.camera.util;

import android.util.Log;

public final class MessageLogger {
    private static volatile boolean sEnabled;

    private MessageLogger() {
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void log(String tag, String msg) {
        if (sEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
