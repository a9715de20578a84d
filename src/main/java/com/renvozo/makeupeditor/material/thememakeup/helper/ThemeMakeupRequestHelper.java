package com.renvozo.makeupeditor.material.thememakeup.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * The category list is asked from the server at most once every {@link #INTERVAL_MS}.
 */
public class ThemeMakeupRequestHelper {

    private static final long INTERVAL_MS = 2 * 60 * 60 * 1000L;
    private static final String PREFS = "theme_makeup_request";
    private static final String KEY_LAST = "last_request_time";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean shouldRequest() {
        long last = prefs().getLong(KEY_LAST, 0L);
        long now = System.currentTimeMillis();
        return now < last || now - last >= INTERVAL_MS;
    }

    public static void onRequested() {
        prefs().edit().putLong(KEY_LAST, System.currentTimeMillis()).apply();
    }
}
