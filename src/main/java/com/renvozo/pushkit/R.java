package com.renvozo.pushkit;

public final class R {
    public static final class string {
        private string(){}

        public static final int app_name = 2131493127;
        public static final int pushkit_channel = 2131493877;
    }
}
