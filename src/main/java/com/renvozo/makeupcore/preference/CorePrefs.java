package com.renvozo.makeupcore.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * A core setting kept as an on/off flag with a text value; old versions' values are reset
 * through it when the app is updated.
 */
public class CorePrefs {

    private static final String TABLE = "CORE_PREFS";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(TABLE, Context.MODE_PRIVATE);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("ENABLED", enabled).apply();
    }

    public static void setValue(String value) {
        prefs().edit().putString("VALUE", value).apply();
    }
}
