/*
 * Stand-in for the maker's H5 download SDK: string resource lookups.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;

public class ResourceStrings {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getFormattedString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }
}
