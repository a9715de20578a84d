/*
 * Keeps a persistent count of analysis runs in shared preferences under one fixed file name and
 * key, read and written through static helpers.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import android.content.Context;

import com.renvozo.library.util.storage.SharedPreferencesUtils;

class ExecutionCounter {

    static int getCount() {
        return readCount();
    }

    private static void saveCount(int count) {
        SharedPreferencesUtils.putInt("AnalysisCounter", "currentExecutedCounts", count);
    }

    static boolean isAnalysisDisabled(Context context) {
        return false;
    }

    static void incrementCount() {
        int counts = readCount();
        counts = counts == -1 ? 0 : counts;
        counts++;
        saveCount(counts);
    }

    static boolean isAnalysisEnabled(Context context) {
        return true;
    }

    /**
     * Clamps any negative stored value, such as -1, to 0, so the first increment after that saves
     * 1.
     */
    private static int readCount() {
        return Math.max(0, SharedPreferencesUtils.readInt("AnalysisCounter", "currentExecutedCounts"));
    }
}
