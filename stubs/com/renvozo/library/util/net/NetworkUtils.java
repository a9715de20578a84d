/*
 * Stand-in for the maker's utility library: network state read from the system
 * ConnectivityManager.
 */
package com.renvozo.library.util.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/** Connectivity checks. */
public final class NetworkUtils {

    /** Network type reported when no network is connected. */
    public static final int TYPE_NONE = -5;

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Whether a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The ConnectivityManager type of the connected network (TYPE_WIFI, TYPE_MOBILE ...), or
     * {@link #TYPE_NONE} when none is connected.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType();
    }

    /** Tells the user that a download would go over a network of the given type, not Wi-Fi. */
    public static void showNetworkTip(Activity activity, int type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = type == ConnectivityManager.TYPE_MOBILE
                ? "Not on Wi-Fi: downloading would use mobile data."
                : "Not on Wi-Fi: connect to Wi-Fi to download.";
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
