package com.renvozo.makeupcore.util;

import com.renvozo.library.util.storage.SharedPreferencesUtils;

/**
 * Remembers that the user declined the privacy terms (Google channel, where the app keeps
 * running).
 */
public class PrivacyDeclineUtil {

    public static void setDeclined(boolean declined) {
        SharedPreferencesUtils.putBoolean("MAKEUP_CORE_APP_SP", "PRIVACY_DECLINED", declined);
    }

    public static boolean isDeclined() {
        return SharedPreferencesUtils.getBoolean("MAKEUP_CORE_APP_SP", "PRIVACY_DECLINED", false);
    }
}
