package com.renvozo.makeupcore.modular.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Face mode of the makeup cameras: one face, or several faces at once.
 */
public class CameraSettings {

    private static final String TABLE = "CAMERA_SETTINGS";
    private static final String KEY_MULTI_FACE = "MULTI_FACE";
    private static final String KEY_SINGLE_FACE = "SINGLE_FACE";

    private static final CameraSettings INSTANCE = new CameraSettings();

    public static CameraSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(TABLE, Context.MODE_PRIVATE);
    }

    public boolean isMultiFace() {
        return prefs().getBoolean(KEY_MULTI_FACE, false);
    }

    public boolean isSingleFace() {
        return prefs().getBoolean(KEY_SINGLE_FACE, true);
    }
}
