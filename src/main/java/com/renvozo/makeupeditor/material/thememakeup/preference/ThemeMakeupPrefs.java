package com.renvozo.makeupeditor.material.thememakeup.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Theme makeup preferences (the user's favourites and alphas are kept with the looks); disabling
 * drops what earlier versions stored here.
 */
public class ThemeMakeupPrefs {

    private static final String PREFS = "theme_makeup_prefs";
    private static final String KEY_ENABLED = "enabled";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs().edit();
        if (!enabled) {
            editor.clear();
        }
        editor.putBoolean(KEY_ENABLED, enabled).apply();
    }
}
