/*
 * Formats debug lines and writes them to the Android log under one fixed tag, but only while
 * isEnabled is true. Each level method has an overload that takes a stack-frame index, and the
 * shorter form passes INDEX to it. formatMsg builds each line from the version string, the process
 * id, the current thread, the caller's tag in brackets, and the message. getTrace then appends
 * "(File.java:line)", read from the stack of a fresh Throwable.
 */
package com.renvozo.mtcpdownload.util;

/**
 * Log辅助工具类
 */
public final class DownloadLogUtils {

    private static final String GLOBAL_TAG = "MTBusiness";

    private static final String MAKE_UPDATE_TIME = "2.3.1";

    /**
     * Off by default. setEnableLog switches it, and every output method checks it on each call, so
     * a disabled logger does no formatting work.
     */
    public static boolean isEnabled;
    /**
     * This is a depth into getTrace's stack: frame 0 is getTrace, 1 is formatMsg, 2 is the indexed
     * overload, 3 is the two-argument overload, and 4 is its caller. So two-argument calls report
     * the file and line that called them.
     */
    private static final int INDEX = 4;
    public static boolean isToastEnable = false;

    /**
     * 防止实例化
     */
    private DownloadLogUtils() {
    }

    public static void d(String TAG, String msg) {
        d(TAG, msg, INDEX);
    }

    public static void d(String TAG, String msg, int index) {
        if (isEnabled) {
            android.util.Log.d(GLOBAL_TAG, formatMsg(TAG, msg, index));
        }
    }

    /**
     * t1 is taken as a start time in milliseconds, and the bracket labelled t2 holds the elapsed
     * time. For example, t1=1000 logged at time 1250 prints "[t1=1000][t2=250]". The line is
     * written at info level.
     */
    public static void d(String tag, String msg, long t1) {
        if (isEnabled) {
            long t2 = System.currentTimeMillis();
            android.util.Log.i(GLOBAL_TAG, formatMsg(tag, String.format("%s [t1=%d][t2=%d]", msg, t1, (t2 - t1)), INDEX));
        }
    }

    public static void e(String TAG, String msg) {
        e(TAG, msg, INDEX);
    }

    public static void e(String TAG, String msg, int index) {
        if (isEnabled) {
            android.util.Log.e(GLOBAL_TAG, formatMsg(TAG, msg, index));
        }
    }

    public static void e(String TAG, String msg, Throwable tr) {
        e(TAG, msg, tr, INDEX);
    }

    public static void e(String TAG, String msg, Throwable tr, int index) {
        if (isEnabled) {
            // A null message becomes "noMsg" before formatting. A null throwable logs the plain
            // line without a stack.
            if (msg == null) {
                msg = "noMsg";
            }
            if (tr == null) {
                android.util.Log.e(GLOBAL_TAG, formatMsg(TAG, msg, index));
            } else {
                android.util.Log.e(GLOBAL_TAG, formatMsg(TAG, msg, index), tr);
            }
        }
    }

    private static String formatMsg(String TAG, String msg, int index) {
        return String.format("%s[%s][%s][%s]%s%s", MAKE_UPDATE_TIME, android.os.Process.myPid(), Thread.currentThread(), TAG, msg, getTrace(index));
    }

    private static String getTrace(int index) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // A zero or negative index falls back to INDEX. An index deeper than the stack gives an
        // empty location suffix instead of an exception.
        if (index <= 0) {
            index = INDEX;
        }
        if (trace.length > index) {
            return String.format("(%s:%d)", trace[index].getFileName(), trace[index].getLineNumber());
        }
        return "";
    }

    public static void i(String tag, String msg) {
        i(tag, msg, INDEX);
    }

    public static void i(String tag, String msg, int index) {
        if (isEnabled) {
            android.util.Log.i(GLOBAL_TAG, formatMsg(tag, msg, index));
        }
    }

    public static void printStackTrace(Throwable throwable) {
        if (isEnabled && throwable != null) {
            throwable.printStackTrace();
            // This method sits in the stack where the two-argument overload would, so INDEX still
            // lands on the caller of printStackTrace. The shared global tag is used as the
            // bracketed tag.
            e(GLOBAL_TAG, throwable.getMessage(), INDEX);
        }

    }

    public static void setEnableLog(boolean enableLog) {
        isEnabled = enableLog;
    }

    public static void v(String TAG, String msg) {
        v(TAG, msg, INDEX);
    }

    public static void v(String TAG, String msg, int index) {
        if (isEnabled) {
            android.util.Log.v(GLOBAL_TAG, formatMsg(TAG, msg, index));
        }
    }

    public static void w(String TAG, String msg) {
        w(TAG, msg, INDEX);
    }

    public static void w(String TAG, String msg, int index) {
        if (isEnabled) {
            android.util.Log.w(GLOBAL_TAG, formatMsg(TAG, msg, index));
        }
    }
}
