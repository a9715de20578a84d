/*
 * Stand-in for the maker's mkit log service: keeps the latest log lines in memory and writes
 * them to android.util.Log; nothing is uploaded.
 */
package com.renvozo.mkit.mlog;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class LogRecorder {

    private static final String TAG = "LogRecorder";
    private static final int MAX_LINES = 200;
    private static final LinkedList<String> sLines = new LinkedList<>();

    private LogRecorder() {
    }

    public static void log(String message) {
        String line = System.currentTimeMillis() + " " + message;
        synchronized (sLines) {
            sLines.addLast(line);
            if (sLines.size() > MAX_LINES) {
                sLines.removeFirst();
            }
        }
        Log.i(TAG, String.valueOf(message));
    }

    /** The recorded lines, oldest first. */
    public static List<String> getRecords() {
        synchronized (sLines) {
            return new ArrayList<>(sLines);
        }
    }
}
