// Stand-in for the maker's camera SDK: whether front-camera pictures are mirrored.
package com.renvozo.library.camera.util;

import android.content.Context;

public final class CameraMirrorConfig {
    private static final String TABLE = "camera_sdk_config";
    private static final String KEY_FRONT_MIRROR = "front_mirror";

    private CameraMirrorConfig() {
    }

    public static void setFrontMirror(Context context, boolean mirror) {
        context.getSharedPreferences(TABLE, Context.MODE_PRIVATE).edit().putBoolean(KEY_FRONT_MIRROR, mirror).apply();
    }

    public static boolean isFrontMirror(Context context) {
        return context.getSharedPreferences(TABLE, Context.MODE_PRIVATE).getBoolean(KEY_FRONT_MIRROR, true);
    }
}
