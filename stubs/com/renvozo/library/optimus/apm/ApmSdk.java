/*
 * Stand-in for the maker's APM SDK: its version.
 */
package com.renvozo.library.optimus.apm;

public final class ApmSdk {
    private static final String VERSION = "1.0.0";

    private ApmSdk() {
    }

    public static String getVersion() {
        return VERSION;
    }
}
