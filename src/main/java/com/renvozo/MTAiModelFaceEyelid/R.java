package com.renvozo.MTAiModelFaceEyelid;

public final class R {
    public static final class string {
        public static final int app_name = 2131493127;

        private string() {
        }
    }
}
