package com.renvozo.makeupcore.util;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * A stored feature switch; turned off when old versions' settings are migrated.
 */
public class FeatureSwitch {

    private static final String TABLE = "FEATURE_SWITCH";

    public static void setEnabled(boolean enabled) {
        BaseApplication.getApplication().getSharedPreferences(TABLE, Context.MODE_PRIVATE)
                .edit().putBoolean("ENABLED", enabled).apply();
    }
}
