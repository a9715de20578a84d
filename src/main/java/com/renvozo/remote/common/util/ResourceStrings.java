/*
 * Looks up a string resource by its name in the app's own package, returning null when the name is
 * unknown or the lookup fails.
 */
package com.renvozo.remote.common.util;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceStrings {

    public static String getStringResource(Context context, String stringName) {
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        // getIdentifier returns 0 when no resource with this name and type exists.
        int resId = resources.getIdentifier(stringName, "string", context.getPackageName());
        if (resId != 0) {
            try {
                return resources.getString(resId);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

}
