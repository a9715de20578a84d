package com.renvozo.makeupcamera.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * The camera settings: written by the camera screens and by the settings screens.
 */
public final class CameraPreferences {

    private static final String TABLE = "camera_preferences";

    private static final String KEY_FRONT_MIRROR = "front_mirror";
    private static final String KEY_SHUTTER_SOUND = "shutter_sound";
    private static final String KEY_TIMING_SOUND = "timing_sound";
    private static final String KEY_BEAUTY_SOUND = "beauty_sound";
    private static final String KEY_REAL_TIME = "real_time";
    private static final String KEY_SAVE_ORIGINAL = "save_original";
    private static final String KEY_WATERMARK = "watermark";
    private static final String KEY_FACE_RECOGNITION = "face_recognition";
    private static final String KEY_FILL_LIGHT = "fill_light";
    private static final String KEY_TOUCH_CAPTURE = "touch_capture";
    private static final String KEY_FLASH_MODE = "flash_mode";
    private static final String KEY_DELAY_MODE = "delay_mode";
    private static final String KEY_PREVIEW_RATIO = "preview_ratio";
    private static final String KEY_BRISK = "brisk";
    private static final String KEY_DILUTE_BLACK_EYE = "dilute_black_eye";
    private static final String KEY_WHITENING_TEETH = "whitening_teeth";
    /**
     * Before 3862 the delay was stored as a plain number of seconds under this key.
     */
    private static final String KEY_OLD_DELAY_SECONDS = "delay_seconds";

    private CameraPreferences() {
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(TABLE, Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean isFrontMirror() {
        return get(KEY_FRONT_MIRROR, true);
    }

    public static void setFrontMirror(boolean on) {
        put(KEY_FRONT_MIRROR, on);
    }

    public static boolean isShutterSoundOn() {
        return get(KEY_SHUTTER_SOUND, true);
    }

    public static void setShutterSoundOn(boolean on) {
        put(KEY_SHUTTER_SOUND, on);
    }

    public static boolean isTimingSoundOn() {
        return get(KEY_TIMING_SOUND, true);
    }

    public static void setTimingSoundOn(boolean on) {
        put(KEY_TIMING_SOUND, on);
    }

    public static boolean isBeautySoundEnabled() {
        return get(KEY_BEAUTY_SOUND, true);
    }

    public static void setBeautySoundEnabled(boolean on) {
        put(KEY_BEAUTY_SOUND, on);
    }

    public static boolean isRealTimeEnabled() {
        return get(KEY_REAL_TIME, true);
    }

    public static void setRealTimeEnabled(boolean on) {
        put(KEY_REAL_TIME, on);
    }

    public static boolean isSaveOriginal() {
        return get(KEY_SAVE_ORIGINAL, false);
    }

    public static void setSaveOriginal(boolean on) {
        put(KEY_SAVE_ORIGINAL, on);
    }

    public static boolean isWatermark() {
        return get(KEY_WATERMARK, true);
    }

    public static void setWatermark(boolean on) {
        put(KEY_WATERMARK, on);
    }

    public static boolean isFaceRecognitionEnabled() {
        return get(KEY_FACE_RECOGNITION, true);
    }

    public static boolean isFillLightOn() {
        return get(KEY_FILL_LIGHT, false);
    }

    public static void setFillLightOn(boolean on) {
        put(KEY_FILL_LIGHT, on);
    }

    public static boolean isTouchCaptureOn() {
        return get(KEY_TOUCH_CAPTURE, false);
    }

    public static void setTouchCaptureOn(boolean on) {
        put(KEY_TOUCH_CAPTURE, on);
    }

    public static boolean isBriskEnabled() {
        return get(KEY_BRISK, true);
    }

    public static void setBriskEnabled(boolean on) {
        put(KEY_BRISK, on);
    }

    public static boolean isDiluteBlackEyeEnabled() {
        return get(KEY_DILUTE_BLACK_EYE, true);
    }

    public static void setDiluteBlackEyeEnabled(boolean on) {
        put(KEY_DILUTE_BLACK_EYE, on);
    }

    public static boolean isWhiteningTeethEnabled() {
        return get(KEY_WHITENING_TEETH, true);
    }

    public static void setWhiteningTeethEnabled(boolean on) {
        put(KEY_WHITENING_TEETH, on);
    }

    public static CamProperty.FlashMode getFlashMode() {
        return valueOf(CamProperty.FlashMode.class, prefs().getString(KEY_FLASH_MODE, null), CamProperty.FlashMode.OFF);
    }

    public static void setFlashMode(CamProperty.FlashMode flashMode) {
        prefs().edit().putString(KEY_FLASH_MODE, flashMode.name()).apply();
    }

    public static CamProperty.DelayMode getDelayMode() {
        return valueOf(CamProperty.DelayMode.class, prefs().getString(KEY_DELAY_MODE, null), CamProperty.DelayMode.NONE);
    }

    public static void setDelayMode(CamProperty.DelayMode delayMode) {
        prefs().edit().putString(KEY_DELAY_MODE, delayMode.name()).apply();
    }

    public static CamProperty.PreviewRatio getPreviewRatio() {
        return valueOf(CamProperty.PreviewRatio.class, prefs().getString(KEY_PREVIEW_RATIO, null),
                CamProperty.PreviewRatio.FULL_SCREEN);
    }

    public static void savePreviewRatio(CamProperty.PreviewRatio previewRatio) {
        prefs().edit().putString(KEY_PREVIEW_RATIO, previewRatio.name()).apply();
    }

    /**
     * Turns the delay that versions before 3862 kept in seconds into a DelayMode.
     */
    public static void migrateFromBelow3862() {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(KEY_OLD_DELAY_SECONDS)) {
            return;
        }
        int seconds = prefs.getInt(KEY_OLD_DELAY_SECONDS, 0);
        CamProperty.DelayMode mode = CamProperty.DelayMode.NONE;
        for (CamProperty.DelayMode m : CamProperty.DelayMode.values()) {
            if (m.delayedMode == seconds) {
                mode = m;
            }
        }
        prefs.edit().remove(KEY_OLD_DELAY_SECONDS).putString(KEY_DELAY_MODE, mode.name()).apply();
    }

    private static <T extends Enum<T>> T valueOf(Class<T> type, String name, T def) {
        if (name == null) {
            return def;
        }
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }
}
