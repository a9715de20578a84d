/*
 * Stand-in for the maker's grace HTTP library: the download log, written to android.util.Log.
 */
package com.renvozo.grace.http.utils;

import android.util.Log;

public final class DownloadLog {

    public static final Printer logger = new Printer();

    private DownloadLog() {
    }

    /** A prefix naming the library and the current thread. */
    public static String logPrefix() {
        return "[grace][" + Thread.currentThread().getName() + "] ";
    }

    /** Writes tagged lines. */
    public static final class Printer {

        private Printer() {
        }

        public void debug(String tag, String msg) {
            Log.d("grace-" + tag, String.valueOf(msg));
        }

        public void warn(String tag, String msg) {
            Log.w("grace-" + tag, String.valueOf(msg));
        }

        public void error(String tag, String msg) {
            Log.e("grace-" + tag, String.valueOf(msg));
        }
    }
}
