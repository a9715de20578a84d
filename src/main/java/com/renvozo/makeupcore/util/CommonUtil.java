package com.renvozo.makeupcore.util;

public class CommonUtil {

    /** True when the user declined the privacy terms, so no invitation or prompt is shown. */
    public static boolean isBlocked() {
        return PrivacyDeclineUtil.isDeclined();
    }
}
