package com.renvozo.crash.fingerprint;

public final class R {
    public static final class string {
        public static final int crash_fingerprint_value = 2131493371;

        private string() {
        }
    }
}
