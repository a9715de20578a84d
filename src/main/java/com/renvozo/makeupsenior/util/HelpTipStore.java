package com.renvozo.makeupsenior.util;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Whether the editor's help tip was shown once.
 */
public class HelpTipStore {

    private static final String PREFS = "senior_help_tip";
    private static final String KEY_SHOWN = "shown";

    public static boolean isShown() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHOWN, false);
    }

    public static void setShown(boolean shown) {
        BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SHOWN, shown).apply();
    }
}
