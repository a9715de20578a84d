/*
 * Stand-in for the maker's H5 download SDK: this app's package facts.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = Utils.findPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }
}
