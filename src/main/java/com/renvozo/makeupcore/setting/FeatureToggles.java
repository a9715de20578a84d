package com.renvozo.makeupcore.setting;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Whether the full feature set (skin profile, skin instrument, assistant, cosmetic bag) is
 * offered, or the simplified app; a stored switch, on unless turned off.
 */
public class FeatureToggles {

    private static final String TABLE = "FEATURE_TOGGLES";
    private static final String KEY_FULL_FEATURE = "FULL_FEATURE";

    public static boolean isFullFeatureEnabled() {
        Context context = BaseApplication.getApplication();
        return context == null || context.getSharedPreferences(TABLE, Context.MODE_PRIVATE).getBoolean(KEY_FULL_FEATURE, true);
    }

    public static boolean isSimplifiedMode() {
        return !isFullFeatureEnabled();
    }
}
