/*
 * Stand-in for the maker's optimus log library: a tagged logger writing to android.util.Log.
 */
package com.renvozo.library.optimus.log;

import android.util.Log;

/**
 * A logger with its own tag. Instance methods take (message) or (message, throwable); a Throwable
 * given as the message is logged with its stack trace. The static forms take (tag, message).
 */
public class Logger {

    private volatile String mTag = "Logger";

    public void setTag(String tag) {
        mTag = tag == null || tag.isEmpty() ? "Logger" : tag;
    }

    public String getTag() {
        return mTag;
    }

    private static void write(int priority, String tag, Object msg, Throwable t) {
        if (msg instanceof Throwable && t == null) {
            t = (Throwable) msg;
            msg = t.toString();
        }
        String text = String.valueOf(msg);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, text);
    }

    public void log(Object msg) { write(Log.VERBOSE, mTag, msg, null); }
    public void log(String msg, Throwable t) { write(Log.VERBOSE, mTag, msg, t); }

    public void debug(Object msg) { write(Log.DEBUG, mTag, msg, null); }
    public void debug(String msg, Throwable t) { write(Log.DEBUG, mTag, msg, t); }

    public void c(Object msg) { write(Log.DEBUG, mTag, msg, null); }
    public void c(String msg, Throwable t) { write(Log.DEBUG, mTag, msg, t); }

    public void info(Object msg) { write(Log.INFO, mTag, msg, null); }
    public void info(String msg, Throwable t) { write(Log.INFO, mTag, msg, t); }

    public void warn(Object msg) { write(Log.WARN, mTag, msg, null); }
    public void warn(String msg, Throwable t) { write(Log.WARN, mTag, msg, t); }

    public void error(Object msg) { write(Log.ERROR, mTag, msg, null); }
    public void error(String msg, Throwable t) { write(Log.ERROR, mTag, msg, t); }

    public void e(Object msg) { write(Log.ERROR, mTag, msg, null); }
    public void e(String msg, Throwable t) { write(Log.ERROR, mTag, msg, t); }

    /** Logs under the given tag without an instance. */
    public static void log(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
}
