package com.renvozo.makeupsenior.support;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Whether the partner app recommendation was shown once.
 */
public class SupportState {

    private static final String PREFS = "senior_support_state";
    private static final String KEY_SHOWN = "recommend_shown";

    public static boolean isShown() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHOWN, false);
    }

    public static void setShown(boolean shown) {
        BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SHOWN, shown).apply();
    }
}
