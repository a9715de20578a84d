/*
 * Static accessors for a set of flags and a launch counter kept in one named preferences file,
 * each method reading or writing a single key through SharedPreferencesUtils. The class holds no
 * state, so every call goes to storage. clearData wipes every key in that file at once, after
 * which each getter returns its default.
 */
package com.renvozo.makeup.preference;

import com.renvozo.library.util.storage.SharedPreferencesUtils;
import com.renvozo.makeup.app.MakeupApplication;

public class MakeupDataPrefs {
    private static final String SHARE_PREFERENCE_NAME = "MAKEUP_DATA";
    private static final String START_COUNT_KEY = "START_COUNT";
    private static final String KEY_SHOWGUIDEPAGE = "SHOWGUIDEPAGE";
    private static final String KEY_CHECK_RECOMMOND_BOX = "CHECK_RECOMMOND_BOX";
    private static final String KEY_FACEBOOK_SDK_AD = "KEY_FACEBOOK_SDK_AD";
    private static final String KEY_GOMEIYAN_SWITCH = "KEY_GOMEIYAN_SWITCH";
    private static final String KEY_DSP_SWITCH = "KEY_DSP_SWITCH";
    private static final String KEY_SHOWED_USER_PLAN = "SHOWED_USER_PLAN";
    private static final String KEY_SWITCH_COMPARE = "SWITCH_COMPARE";
    private static final String KEY_SWITCH_GUIDE = "SWITCH_GUIDE";
    private static final String TIPS_HW_SWITCH = "KEY_TIPS_HW_SWITCH";

    /**
     * Reads the same key that setShowedUserPlan writes, so it stays false until that setter stores
     * true.
     */
    public static boolean isAvailable() {
        return SharedPreferencesUtils.getBoolean(SHARE_PREFERENCE_NAME, KEY_SHOWED_USER_PLAN, false);
    }

    /**
     * Defaults to 0 when nothing is stored. setStartCount overwrites the value, so counting takes
     * a read here followed by a write of the changed number.
     */
    public static int getStartCount() {
        return SharedPreferencesUtils.getInt(SHARE_PREFERENCE_NAME, START_COUNT_KEY, 0);
    }

    public static void setStartCount(int startCount) {
        SharedPreferencesUtils.putInt(SHARE_PREFERENCE_NAME, START_COUNT_KEY, startCount);
    }

    public static void setShowGuidePage(Boolean b) {
        SharedPreferencesUtils.putBoolean(SHARE_PREFERENCE_NAME, KEY_SHOWGUIDEPAGE, b);
    }

    public static void setCheckRecommendBox(boolean b) {
        SharedPreferencesUtils.putBoolean(SHARE_PREFERENCE_NAME, KEY_CHECK_RECOMMOND_BOX, b);
    }

    /**
     * Defaults to true, so this ad flag stays on until its setter stores false.
     */
    public static boolean isFacebookSdkAd() {
        return SharedPreferencesUtils.getBoolean(SHARE_PREFERENCE_NAME, KEY_FACEBOOK_SDK_AD, true);
    }

    public static void setShowedUserPlan(Boolean isShowed) {
        SharedPreferencesUtils.putBoolean(SHARE_PREFERENCE_NAME, KEY_SHOWED_USER_PLAN, isShowed);
    }

    public static void setSegment(boolean isHas) {
        // This key is a literal rather than one of the constants above, so any reader must use the
        // same string.
        SharedPreferencesUtils.putBoolean(SHARE_PREFERENCE_NAME, "SEGMENT", isHas);
    }

    public static boolean isShowGuidePage() {
        // Uses readBoolean rather than getBoolean, with a default of true, so the guide page
        // counts as due until false is stored.
        return SharedPreferencesUtils.readBoolean(SHARE_PREFERENCE_NAME, KEY_SHOWGUIDEPAGE, true);
    }

    public static void setSwitchCompare(boolean isHas) {
        SharedPreferencesUtils.putBoolean(SHARE_PREFERENCE_NAME, KEY_SWITCH_COMPARE, isHas);
    }

    public static void setSwitchGuide(boolean isHas) {
        SharedPreferencesUtils.putBoolean(SHARE_PREFERENCE_NAME, KEY_SWITCH_GUIDE, isHas);
    }

    public static void clearData() {
        // Unlike the other methods it needs the application instance as context, and it removes
        // every key in the file, including the start count.
        SharedPreferencesUtils.clear(MakeupApplication.getInstance(), SHARE_PREFERENCE_NAME);
    }

    public static void setFacebookSdkAd(boolean isOpen) {
        SharedPreferencesUtils.putBoolean(SHARE_PREFERENCE_NAME, KEY_FACEBOOK_SDK_AD, isOpen);
    }

    public static void setGomeiyanSwitch(boolean isOpen) {
        SharedPreferencesUtils.putBoolean(SHARE_PREFERENCE_NAME, KEY_GOMEIYAN_SWITCH, isOpen);
    }

    public static void setDspSwitch(boolean isOpen) {
        SharedPreferencesUtils.putBoolean(SHARE_PREFERENCE_NAME, KEY_DSP_SWITCH, isOpen);
    }

    public static void setTipsHwSwitch(boolean isOpen) {
        SharedPreferencesUtils.putBoolean(SHARE_PREFERENCE_NAME, TIPS_HW_SWITCH, isOpen);
    }
}
