/*
 * Stand-in for the maker's H5 download SDK: activity state checks.
 */
package com.renvozo.mtcpdownload.util;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {

    /**
     * False for an activity that is finishing or destroyed; true for any other context.
     */
    public static boolean isContextValid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
