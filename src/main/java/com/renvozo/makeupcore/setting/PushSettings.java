package com.renvozo.makeupcore.setting;

import com.renvozo.makeupcore.util.PrivacyPrefs;

public class PushSettings {

    /** True when the user turned push messages off. */
    public static boolean isPushBlocked() {
        return !PrivacyPrefs.isPushOpen();
    }
}
