/*
 * Reads and writes two boolean flags in the "SELFIE_CAMERA" preferences through
 * SharedPreferencesUtils: whether spot and acne removal is on, and whether the custom makeup guide
 * has been shown. Both read as false until they are written.
 */
package com.renvozo.makeupselfie.camera.session;

import com.renvozo.library.util.storage.SharedPreferencesUtils;

/**
 * 自拍相机偏好设置
 */
public class SelfieBeautyPrefs {
    public static void setRemoveSpotsEnabled(boolean enabled) {
        SharedPreferencesUtils.putBoolean("SELFIE_CAMERA", "BEAUTY_REMOVE_SPOTS_ENABLE", enabled);
    }

    /**
     * 祛痘、祛斑美颜是否启用
     */
    public static boolean isRemoveSpotsEnabled() {
        return SharedPreferencesUtils.getBoolean("SELFIE_CAMERA", "BEAUTY_REMOVE_SPOTS_ENABLE", false);
    }

    public static boolean isCustomMakeupGuideShown(){
        return SharedPreferencesUtils.getBoolean("SELFIE_CAMERA","CUSTOM_MAKEUP_MODE_GUIDE_SHOWN",false);
    }

    public static void markCustomMakeupGuideShown() {
        // This flag is only ever written as true; nothing in this class sets it back to false.
        SharedPreferencesUtils.putBoolean("SELFIE_CAMERA", "CUSTOM_MAKEUP_MODE_GUIDE_SHOWN", true);
    }
}
