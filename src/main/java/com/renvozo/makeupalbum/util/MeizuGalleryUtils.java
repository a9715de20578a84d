package com.renvozo.makeupalbum.util;

import android.os.Build;

/**
 * Some Meizu gallery builds report pictures the media store cannot open; the album then warns.
 */
public class MeizuGalleryUtils {

    public static boolean isMediaGalleryError() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT <= 23;
    }
}
