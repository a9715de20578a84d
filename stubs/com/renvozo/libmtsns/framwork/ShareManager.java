/*
 * Stand-in for the maker's SNS share SDK: creates share platforms.
 */
package com.renvozo.libmtsns.framwork;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.platform.SnsPlatform;

public class ShareManager {

    /**
     * Creates the platform through its (Activity) constructor.
     */
    public static <T extends SnsPlatform> T getPlatform(Activity activity, Class<T> platformClass) {
        try {
            return platformClass.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            throw new IllegalArgumentException("no platform " + platformClass, e);
        }
    }
}
