package com.renvozo.makeupcore.locale;

import java.util.Locale;

public class LocaleUtils {

    /** The system region, e.g. "US"; "" when the locale names none. */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
