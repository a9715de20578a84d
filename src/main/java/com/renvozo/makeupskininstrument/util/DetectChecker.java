package com.renvozo.makeupskininstrument.util;

/**
 * Remembers whether the user has been through the detecting page; until then an uploaded
 * measurement opens that page instead of the result dialog.
 */
public final class DetectChecker {

    private static final String KEY_DETECT_STARTED = "detect_page_started";

    private DetectChecker() {
    }

    public static void onDetectStart() {
        Prefs.putBoolean(KEY_DETECT_STARTED, true);
    }

    public static boolean shouldOpenDetectingPage() {
        return !Prefs.getBoolean(KEY_DETECT_STARTED, false);
    }
}
