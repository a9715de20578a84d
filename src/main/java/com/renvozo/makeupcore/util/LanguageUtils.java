package com.renvozo.makeupcore.util;

import java.util.Locale;

/**
 * The language the app shows, as sent to the servers.
 */
public class LanguageUtils {

    /** Language code, e.g. "en", "zh", "ja". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Language with region, e.g. "en-US", "zh-TW". */
    public static String getLanguageCode() {
        return Locale.getDefault().toLanguageTag();
    }

    /** Locale name, e.g. "en_US". */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }
}
