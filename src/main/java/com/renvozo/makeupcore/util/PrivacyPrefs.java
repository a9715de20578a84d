/*
 * Reads and writes privacy, permission-dialog, personalisation and push flags as booleans in one
 * shared-preferences file, MAKEUP_CORE_APP_SP, each under its own key. Each getter supplies the
 * value used before anything is stored: true for most flags, false for IS_GET_PUSH. A writer and
 * its reader must use the same key string, because a mismatch silently returns the default.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.storage.SharedPreferencesUtils;

/**
 * 隐私选项相关本地存储
 *
 */
public class PrivacyPrefs {

    /**
     * Returns true without reading storage, whatever setAllowUserPrivacy has stored.
     */
    public static boolean isPrivacyAlwaysAllowed() {
        return true;
    }

    /**
     * 设置 CCPA 开关
     * @param on 是否开启CCPA
     */
    public static void setCcpa(boolean on) {
        SharedPreferencesUtils.putBoolean("MAKEUP_CORE_APP_SP", "CCPA", on);
    }

    public static boolean isCcpa() {
        // Defaults to true, so CCPA counts as on until setCcpa(false) is called.
        return SharedPreferencesUtils.getBoolean("MAKEUP_CORE_APP_SP", "CCPA", true);
    }

    /**
     * 设置用户是否允许隐私协议
     * @param isAllowed
     */
    public static void setAllowUserPrivacy(boolean isAllowed) {
        // The key is spelled ALLOW_USER_PRICACY, and any reader must use that exact spelling.
        // notifyPrivacyChanged runs after the write, but its body is empty, so nothing else
        // reacts.
        SharedPreferencesUtils.putBoolean("MAKEUP_CORE_APP_SP", "ALLOW_USER_PRICACY", isAllowed);
        notifyPrivacyChanged();
    }

    /**
     * 设置是否展示权限允许对话框
     *
     * @param isShowDialog
     */
    public static void setShowPermissionDialog(boolean isShowDialog) {
        SharedPreferencesUtils.putBoolean("MAKEUP_CORE_APP_SP", "SHOW_PERMISSION_DIALOG", isShowDialog);
    }

    /**
     *
     * @return 是否展示权限允许对话框
     */
    public static boolean isShowPermissionDialog() {
        return SharedPreferencesUtils.getBoolean("MAKEUP_CORE_APP_SP", "SHOW_PERMISSION_DIALOG", true);
    }

    /**
     * 设置个性化内容开关
     *
     * @param on
     */
    public static void setPersonalSwitch(boolean on) {
        SharedPreferencesUtils.putBoolean("MAKEUP_CORE_APP_SP", "PERSONAL_SWITCH", on);
    }

    public static boolean isPersonalSwitch() {
        return SharedPreferencesUtils.getBoolean("MAKEUP_CORE_APP_SP", "PERSONAL_SWITCH", true);
    }

    /**
     * 设置推送开关信息
     *
     * @param isOpenPush
     */
    public static void setPushOpenSwitch(boolean isOpenPush) {
        // Logs each change under the dev_ tag before storing it.
        Debug.logInfo("dev_", "setPushOpenSwitch=isOpenPush=" + isOpenPush);
        SharedPreferencesUtils.putBoolean("MAKEUP_CORE_APP_SP", "OPEN_PUSH", isOpenPush);
    }

    public static boolean isPushOpen() {
        return SharedPreferencesUtils.getBoolean("MAKEUP_CORE_APP_SP", "OPEN_PUSH", true);
    }

    /**
     * 设置是否收到 push 信息
     * @param isGetPush
     */
    public static void setGetPush(boolean isGetPush) {
        SharedPreferencesUtils.putBoolean("MAKEUP_CORE_APP_SP", "IS_GET_PUSH", isGetPush);
    }

    public static boolean isGetPush() {
        // Unlike the other flags, this one defaults to false until setGetPush(true) is called.
        return SharedPreferencesUtils.getBoolean("MAKEUP_CORE_APP_SP", "IS_GET_PUSH", false);
    }

    public static void notifyPrivacyChanged(){

    }
}
