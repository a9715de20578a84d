/*
 * Stores push token bookkeeping in the GeTui preferences file and the last ringtone time in
 * PushInfoKeeper, through static getters and setters. PushReceiver compares the old token and the
 * device key stored under KEY_ADD_TOKEN_INFO to decide whether a token upgrade must be sent.
 * PushNotifier asks shouldPlayRingtone whether a notification may make sound.
 */
package com.renvozo.makeup.push.outerpush;

import android.text.TextUtils;

import com.renvozo.library.util.storage.SharedPreferencesUtils;
import com.renvozo.pushkit.sdk.MeituPush;

import java.util.Calendar;

/**
 * 设备和App信息存储
 */
public class PushPrefs {
    public static final String KEY_ADD_TOKEN_INFO = "KEY_ADD_TOKEN_INFO";
    private static final String PUSH_PREFS = "GeTui";
    private static final String KEY_OLD_TOKEN = "KEY_OLD_TOKEN";
    private static final String PREFS_INFO_KEEPER = "PushInfoKeeper";
    /**
     * 保存个推clientId key
     */
    private static final String PREFERENCES_KEY_DEVICE_TOKEN = "PREFERENCES_KEY_DEVICE_TOKEN";
    private static final String PREFERENCES_KEY_RINGTONE_PUSH_TIME =
            "PREFERENCES_KEY_RINGTONE_PUSH_TIME";

    /**
     * Zero when never set, which makes the first check within allowed hours pass.
     */
    static long getRingtonePushTime() {
        return SharedPreferencesUtils.getLong(PREFS_INFO_KEEPER, PREFERENCES_KEY_RINGTONE_PUSH_TIME, 0L);
    }

    public static void setRingtonePushTime(long time) {
        SharedPreferencesUtils.putLong(PREFS_INFO_KEEPER, PREFERENCES_KEY_RINGTONE_PUSH_TIME, time);
    }

    public static void saveDeviceToken(String clientId) {
        SharedPreferencesUtils.putString(PUSH_PREFS, PREFERENCES_KEY_DEVICE_TOKEN, clientId);
    }

    /**
     * 保存老token
     */
    public static void saveOldToken(String oldToken) {
        SharedPreferencesUtils.putString(PUSH_PREFS, KEY_OLD_TOKEN, oldToken);
    }

    /**
     * 是否播放铃声
     */
    public static boolean shouldPlayRingtone() {

        // Allows sound only for hours 9 through 23, and only when more than an hour has passed
        // since the last allowed one or the clock went backwards. A true result records now, so
        // calling this uses up the allowance. Example: last at 10:00 and now 10:30 gives 1,800,000
        // ms, not over 3,600,000, so false; at 11:00:01 it returns true.
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        if (hourOfDay >= 9 && hourOfDay <= 23) {
            long deltaTime = now - getRingtonePushTime();
            boolean timeCheck = deltaTime < 0 || deltaTime > 3600 * 1000L;
            if (timeCheck) {
                setRingtonePushTime(now);
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to the SDK's token info when nothing is stored and caches that value; the result
     * can still be null or empty.
     */
    public static String getDeviceToken() {
        String deviceToken = SharedPreferencesUtils.getString(PUSH_PREFS,
                PREFERENCES_KEY_DEVICE_TOKEN, null);
        if (TextUtils.isEmpty(deviceToken)) {
            if (MeituPush.getTokenInfo() != null) {
                deviceToken = MeituPush.getTokenInfo().deviceToken;
            }
            if (deviceToken != null) {
                saveDeviceToken(deviceToken);
            }
        }
        return deviceToken;
    }

    public static void saveAddTokenInfo(String deviceKey) {
        SharedPreferencesUtils.putString(PUSH_PREFS, KEY_ADD_TOKEN_INFO, deviceKey);
    }

    /**
     * 获取上传过旧的token
     */
    public static String getOldToken() {
        return SharedPreferencesUtils.getString(PUSH_PREFS, KEY_OLD_TOKEN, null);
    }

    public static String getAddTokenInfo() {
        return SharedPreferencesUtils.getString(PUSH_PREFS, KEY_ADD_TOKEN_INFO, "");
    }

}
