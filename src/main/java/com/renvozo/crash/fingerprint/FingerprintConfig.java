/*
 * Debug flag; when true, the fingerprint classes log their steps.
 */
package com.renvozo.crash.fingerprint;

public final class FingerprintConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
