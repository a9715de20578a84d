/*
 * Stand-in for the maker's utility library: questions about the device's current language.
 */
package com.renvozo.library.util.language;

import java.util.Locale;

public final class LanguageUtil {

    private LanguageUtil() {
    }

    /** Chinese in any script or region. */
    public static boolean isChinese() {
        return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    /** Chinese in simplified script: script Hans, or no script and region CN or SG. */
    public static boolean isSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        if (!"zh".equalsIgnoreCase(locale.getLanguage())) {
            return false;
        }
        String script = locale.getScript();
        if (script != null && !script.isEmpty()) {
            return "Hans".equalsIgnoreCase(script);
        }
        String country = locale.getCountry();
        return "CN".equalsIgnoreCase(country) || "SG".equalsIgnoreCase(country);
    }
}
