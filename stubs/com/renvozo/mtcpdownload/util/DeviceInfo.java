/*
 * Stand-in for the maker's H5 download SDK: device facts sent with requests.
 */
package com.renvozo.mtcpdownload.util;

import android.os.Build;

public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
