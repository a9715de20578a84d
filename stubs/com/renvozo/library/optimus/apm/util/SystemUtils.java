/*
 * Stand-in for the maker's APM SDK: system facts for APM records.
 */
package com.renvozo.library.optimus.apm.util;

import java.util.Locale;

public final class SystemUtils {
    private SystemUtils() {
    }

    /** The default locale, e.g. "en_US". */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }
}
