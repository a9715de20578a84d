package com.renvozo.library.mtpicturecollection.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public NetworkUtils() {
    }

    /**
     * False for a null context, a missing network-state or internet permission, no connectivity
     * service, or any exception. Otherwise it reports whether Wi-Fi is connected.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                boolean permission = PermissionUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE");
                if (!permission) {
                    return false;
                }

                permission = PermissionUtils.hasPermission(context, "android.permission.INTERNET");
                if (!permission) {
                    return false;
                }

                ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (systemService == null) {
                    return false;
                } else {
                    NetworkInfo info = systemService.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    return info != null && info.isConnected();
                }
            } catch (Exception e) {
                return false;
            }
        }
    }
}
