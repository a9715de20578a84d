package com.renvozo.pushkit.util;

public final class R {

    public static final class string {

        private string() {
        }

        /**
         * 当前app  label
         */
        public static final int app_name = 0x7f0c0107;
    }

}
