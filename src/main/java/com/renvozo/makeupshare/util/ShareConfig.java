package com.renvozo.makeupshare.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Share settings kept in the "share_config" preferences.
 */
public class ShareConfig {
    private static final String PREFS = "share_config";
    private static final String KEY_MEIPAI_APP_KEY = "meipai_app_key";
    private static final String DEFAULT_MEIPAI_APP_KEY = "makeup";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getMeipaiAppKey() {
        return prefs().getString(KEY_MEIPAI_APP_KEY, DEFAULT_MEIPAI_APP_KEY);
    }

    public static void setMeipaiAppKey(String appKey) {
        prefs().edit().putString(KEY_MEIPAI_APP_KEY, appKey).apply();
    }

    /**
     * Drops every cached share setting.
     */
    public static void clear() {
        prefs().edit().clear().apply();
    }
}
