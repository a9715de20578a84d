package com.renvozo.makeupcore.helper;

import com.renvozo.library.util.storage.SharedPreferencesUtils;

public class GdprHelper {

    /** True once the user accepted the privacy terms (stored by PrivacyPrefs.setAllowUserPrivacy). */
    public static boolean isGdprAgreed() {
        return SharedPreferencesUtils.getBoolean("MAKEUP_CORE_APP_SP", "ALLOW_USER_PRICACY", false);
    }
}
