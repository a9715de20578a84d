package com.renvozo.makeup.home.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.preference.MakeupDataPrefs;

/**
 * Home page state: the pop icons sent with the start-up pop data and the Halloween (full-screen
 * banner) switch from the remote config.
 */
public class HomeUtils {
    private static final String PREFS_NAME = "home_utils";
    private static final String KEY_HALLOWEEN_UI_OPEN = "halloween_ui_open";

    private static final SparseArray<String> sPopIcons = new SparseArray<>();

    private static SharedPreferences prefs() {
        return MakeupApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Forgets the pop icons.
     */
    public static synchronized void reset() {
        sPopIcons.clear();
    }

    public static synchronized void addPopIcon(int iconType, String iconText) {
        sPopIcons.put(iconType, iconText);
    }

    public static void setHalloweenUiOpen(boolean open) {
        prefs().edit().putBoolean(KEY_HALLOWEEN_UI_OPEN, open).apply();
    }

    /**
     * The Halloween home page, with its full-screen banner, is on.
     */
    public static boolean isFullScreenBannerEnabled() {
        return prefs().getBoolean(KEY_HALLOWEEN_UI_OPEN, false);
    }

    /**
     * True during the app's first launch.
     */
    public static boolean isFirstLaunch() {
        return MakeupDataPrefs.getStartCount() <= 1;
    }
}
