package com.renvozo.makeupcore.modular.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * App-wide settings shared by the modules: save path and quality, guides already shown, update and
 * feedback flags, the user plan and the switches the push configuration sends.
 */
public class ModularSettings {

    private static final String TABLE = "MODULAR_SETTINGS";

    private static final String KEY_PIC_SAVE_PATH = "PIC_SAVE_PATH";
    private static final String KEY_QUALITY = "PICTURE_QUALITY";
    private static final String KEY_UPDATE_VERSION_CODE = "UPDATE_VERSION_CODE";
    private static final String KEY_UPDATE_RED_DOT = "UPDATE_RED_DOT";
    private static final String KEY_SHOWED_VERSION = "SHOWED_VERSION";
    private static final String KEY_UPDATE_FORCED = "UPDATE_FORCED";
    private static final String KEY_FEEDBACK_NOTICE = "FEEDBACK_NOTICE";
    private static final String KEY_AUDIT_OPEN = "AUDIT_OPEN";
    private static final String KEY_AUDIT_VERSION = "AUDIT_VERSION";
    private static final String KEY_CAMERA_SWITCH = "CAMERA_SWITCH";
    private static final String KEY_COMMENT_SWITCH = "COMMENT_SWITCH";
    private static final String KEY_UPLOAD_SWITCH = "UPLOAD_SWITCH";
    private static final String KEY_PUSH_SKIP_DISABLED = "PUSH_SKIP_DISABLED";
    private static final String KEY_JOIN_PLAN = "JOIN_USER_PLAN";
    private static final String KEY_PLAN_DISABLED = "USER_PLAN_DISABLED";
    private static final String KEY_USER_PLAN_UPDATED = "USER_PLAN_UPDATED";
    private static final String KEY_MINI_ENABLED = "MINI_ENABLED";
    private static final String KEY_MINI_FORCED = "MINI_FORCED";
    private static final String KEY_NEED_REAUTH = "NEED_REAUTH";
    private static final String KEY_FROM_SETTINGS = "FROM_SETTINGS";
    private static final String KEY_NEED_REFRESH = "NEED_REFRESH";
    private static final String KEY_DEVICE_IMMERSIVE = "DEVICE_IMMERSIVE_MODULAR";
    private static final String KEY_GLOBAL_IMMERSIVE = "GLOBAL_IMMERSIVE_MODULAR";
    private static final String KEY_ADJUST_GUIDE = "ADJUST_GUIDE";
    private static final String KEY_HAIR_GUIDE = "HAIR_GUIDE";
    private static final String KEY_BUCKET_GUIDE = "BUCKET_GUIDE";
    private static final String KEY_SCROLL_GUIDE = "SCROLL_GUIDE";
    private static final String KEY_BEAUTY_SETTING_GUIDE = "BEAUTY_SETTING_GUIDE";
    private static final String KEY_WARM_PROMPT = "WARM_PROMPT_SHOWN";
    private static final String KEY_USER_SEX = "USER_SEX";
    private static final String KEY_USER_SKIN_COLOR = "USER_SKIN_COLOR";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(TABLE, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    // ---------------------------------------------------------------- save path and quality

    /**
     * The folder pictures are saved to: the one chosen in the settings, else Pictures/MakeupCamera
     * on shared storage. Ends with a separator.
     */
    public static String getSavePath() {
        String path = prefs().getString(KEY_PIC_SAVE_PATH, null);
        if (path == null || path.length() == 0) {
            path = getDefaultSavePath();
        }
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
    }

    private static String getDefaultSavePath() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, "MakeupCamera").getAbsolutePath();
    }

    public static void setPicSavePath(String path) {
        prefs().edit().putString(KEY_PIC_SAVE_PATH, path).apply();
    }

    /** The save folder, created if missing. */
    public static String getSaveDir() {
        String path = getSavePath();
        new File(path).mkdirs();
        return path;
    }

    public static String getSaveDirectory() {
        return getSaveDir();
    }

    public static String getPicDir() {
        return getSaveDir();
    }

    public static String getCameraPictureDir() {
        return getSaveDir();
    }

    /** Picture quality: 0 normal, 1 high, 2 highest. */
    public static int getQuality() {
        return getInt(KEY_QUALITY, 1);
    }

    public static void setQuality(int quality) {
        putInt(KEY_QUALITY, quality);
    }

    // ---------------------------------------------------------------- update

    /** Version code of the update announced by the server, -1 when none. */
    public static int getLatestVersionCode() {
        return getInt(KEY_UPDATE_VERSION_CODE, -1);
    }

    public static void setUpdateVersionCode(int versionCode) {
        putInt(KEY_UPDATE_VERSION_CODE, versionCode);
    }

    public static void saveUpdateVersionCode(int versionCode) {
        setUpdateVersionCode(versionCode);
    }

    public static void setUpdateRedDot(boolean show) {
        putBoolean(KEY_UPDATE_RED_DOT, show);
    }

    public static String getShowedVersion() {
        return prefs().getString(KEY_SHOWED_VERSION, "");
    }

    public static boolean isUpdateForced() {
        return getBoolean(KEY_UPDATE_FORCED, false);
    }

    // ---------------------------------------------------------------- feedback

    public static void setFeedbackNotice(boolean hasNew) {
        putBoolean(KEY_FEEDBACK_NOTICE, hasNew);
    }

    public static boolean hasNewFeedback() {
        return getBoolean(KEY_FEEDBACK_NOTICE, false);
    }

    public static boolean isFeedbackPending() {
        return hasNewFeedback();
    }

    public static void setFeedbackPending(boolean pending) {
        setFeedbackNotice(pending);
    }

    // ---------------------------------------------------------------- server switches

    public static void setAuditOpen(boolean open) {
        putBoolean(KEY_AUDIT_OPEN, open);
    }

    public static void setAuditVersion(String version) {
        prefs().edit().putString(KEY_AUDIT_VERSION, version).apply();
    }

    public static void setCameraSwitch(boolean on) {
        putBoolean(KEY_CAMERA_SWITCH, on);
    }

    public static void setCommentSwitch(boolean on) {
        putBoolean(KEY_COMMENT_SWITCH, on);
    }

    /** The data upload switch; cloud picture collection runs only while it is on. */
    public static void setUploadSwitch(boolean on) {
        putBoolean(KEY_UPLOAD_SWITCH, on);
    }

    public static boolean isCollectionEnabled() {
        return getBoolean(KEY_UPLOAD_SWITCH, true);
    }

    public static boolean isPushSkipDisabled() {
        return getBoolean(KEY_PUSH_SKIP_DISABLED, false);
    }

    // ---------------------------------------------------------------- user plan

    public static void setJoinPlan(boolean join) {
        putBoolean(KEY_JOIN_PLAN, join);
    }

    public static boolean isUserPlanChecked() {
        return getBoolean(KEY_JOIN_PLAN, false);
    }

    public static void setUserPlanAccepted(boolean accepted) {
        setJoinPlan(accepted);
    }

    public static void setUserPlanUpdated(boolean updated) {
        putBoolean(KEY_USER_PLAN_UPDATED, updated);
    }

    public static boolean isPlanDisabled() {
        return getBoolean(KEY_PLAN_DISABLED, false);
    }

    // ---------------------------------------------------------------- home

    public static void setMiniEnabled(boolean enabled) {
        putBoolean(KEY_MINI_ENABLED, enabled);
    }

    public static boolean isMiniEnabled() {
        return getBoolean(KEY_MINI_ENABLED, false);
    }

    public static boolean isMiniForced() {
        return getBoolean(KEY_MINI_FORCED, false);
    }

    public static boolean needReauth() {
        return getBoolean(KEY_NEED_REAUTH, false);
    }

    /** Marks that the settings screen has been opened from home. */
    public static void setFromSettings(boolean visited) {
        putBoolean(KEY_FROM_SETTINGS, visited);
    }

    public static boolean isSettingVisited() {
        return getBoolean(KEY_FROM_SETTINGS, false);
    }

    public static void setNeedRefresh(boolean needRefresh) {
        putBoolean(KEY_NEED_REFRESH, needRefresh);
    }

    public static boolean isDeviceImmersiveModularOn() {
        return getBoolean(KEY_DEVICE_IMMERSIVE, false);
    }

    public static boolean isGlobalImmersiveModularOn() {
        return getBoolean(KEY_GLOBAL_IMMERSIVE, false);
    }

    // ---------------------------------------------------------------- guides

    public static boolean shouldShowGuide() {
        return getBoolean(KEY_ADJUST_GUIDE, true);
    }

    public static void setShowGuide(boolean show) {
        putBoolean(KEY_ADJUST_GUIDE, show);
    }

    public static boolean isHairGuideNeeded() {
        return getBoolean(KEY_HAIR_GUIDE, true);
    }

    public static void setHairGuideNeeded(boolean needed) {
        putBoolean(KEY_HAIR_GUIDE, needed);
    }

    public static boolean isBucketGuideNeeded() {
        return getBoolean(KEY_BUCKET_GUIDE, true);
    }

    public static void setBucketGuideShown() {
        putBoolean(KEY_BUCKET_GUIDE, false);
    }

    public static boolean isScrollGuideNeeded() {
        return getBoolean(KEY_SCROLL_GUIDE, true);
    }

    public static void setScrollGuideShown() {
        putBoolean(KEY_SCROLL_GUIDE, false);
    }

    public static boolean isShowBeautySettingGuide() {
        return getBoolean(KEY_BEAUTY_SETTING_GUIDE, true);
    }

    public static void setShowBeautySettingGuide(boolean show) {
        putBoolean(KEY_BEAUTY_SETTING_GUIDE, show);
    }

    public static boolean isWarmPromptShown() {
        return getBoolean(KEY_WARM_PROMPT, false);
    }

    public static void setWarmPromptShown(boolean shown) {
        putBoolean(KEY_WARM_PROMPT, shown);
    }

    // ---------------------------------------------------------------- personal

    /** 1 man, 2 woman, 0 unset. */
    public static int getUserSex() {
        return getInt(KEY_USER_SEX, 0);
    }

    public static void setUserSex(int sex) {
        putInt(KEY_USER_SEX, sex);
    }

    public static String getUserSkinColor() {
        return prefs().getString(KEY_USER_SKIN_COLOR, null);
    }

    public static void setUserSkinColor(String skinColor) {
        prefs().edit().putString(KEY_USER_SKIN_COLOR, skinColor).apply();
    }
}
