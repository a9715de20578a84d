/*
 * Stores feedback settings as static accessors over a single preference file named by FEEDBACK_SP:
 * an expiration time, two environment flags and a pass key, each under its own key constant.
 * Setters write straight through and getters read back with fixed defaults, so no instance or
 * initialisation order is involved.
 */
package com.renvozo.makeupcore.config;

import com.renvozo.library.util.storage.SharedPreferencesUtils;

public class FeedbackPreferences {

    private static final String FEEDBACK_SP = "FEEDBACK_SP";

    private static final String TIME_EXPIRATION = "TIME_EXPIRATION";
    private static final String IS_PRE_ENVIROMENT = "IS_PRE_ENVIROMENT";
    private static final String IS_TEST_ENVIROMENT = "IS_TEST_ENVIROMENT";
    private static final String SECRET_PASS_KEY = "SECRET_PASS_KEY";

    /**
     * Yields -1 until setExpirationTime has written a value.
     */
    public static long getExpirationTime() {
        return SharedPreferencesUtils.getLong(FEEDBACK_SP, TIME_EXPIRATION, -1L);
    }

    public static void setExpirationTime(long mTimeExpiration) {
        SharedPreferencesUtils.putLong(FEEDBACK_SP, TIME_EXPIRATION, mTimeExpiration);
    }

    public static void setSecretPassKey(String key) {
        SharedPreferencesUtils.putString(FEEDBACK_SP, SECRET_PASS_KEY, key);
    }

    public static void setPreEnvironment(boolean enabled) {
        SharedPreferencesUtils.putBoolean(FEEDBACK_SP, IS_PRE_ENVIROMENT, enabled);
    }

    public static void setTestEnvironment(boolean enabled) {
        SharedPreferencesUtils.putBoolean(FEEDBACK_SP, IS_TEST_ENVIROMENT, enabled);
    }

    /**
     * Both environment flags read false until set, and they are stored independently, so both can
     * be true at once.
     */
    public static boolean isPreEnvironment() {
        return SharedPreferencesUtils.getBoolean(FEEDBACK_SP, IS_PRE_ENVIROMENT, false);
    }

    public static boolean isTestEnvironment() {
        return SharedPreferencesUtils.getBoolean(FEEDBACK_SP, IS_TEST_ENVIROMENT, false);
    }

    public static String getSecretPassKey(){
        return SharedPreferencesUtils.getString(FEEDBACK_SP, SECRET_PASS_KEY, "");
    }

}
