/*
 * Registers one process-wide broadcast receiver for connectivity and Wi-Fi state changes and, on a
 * usable connection, calls ProxyManager.releaseAll. register uses double-checked locking on a
 * volatile instance, so concurrent callers register at most one receiver, on the application
 * context. onReceive goes ahead only when the active network is connected and is Wi-Fi or mobile,
 * a config exists, GDPR mode is off, and caching is enabled either in the config or in
 * AnalysisCacheUtils.
 */
package com.renvozo.library.mtpicturecollection.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionConfig;
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisCacheUtils;
import com.renvozo.library.mtpicturecollection.proxy.ProxyManager;
import com.renvozo.library.mtpicturecollection.util.PictureLog;

/**
 * 监听网络变化广播接收器，同步开关模型下载功能
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "LabAnalysisUtils";

    /**
     * Volatile so that the unsynchronised fast-path check in register sees a fully published
     * instance.
     */
    private static volatile NetworkChangeReceiver instance;

    private static Context context;

    /**
     * 触发模型下载
     */
    private static void downloadModels() {
        ProxyManager.releaseAll();
    }

    /**
     * 注册网络变化广播接收器，只注册一次。
     */
    public static void register(Context ctx) {
        // Fast path: once registered, later calls return without locking.
        if (instance != null) {
            return;
        }
        synchronized (NetworkChangeReceiver.class) {
            if (instance == null) {
                // The application context is stored and used for registration so the receiver is
                // not tied to an Activity's lifetime.
                context = ctx.getApplicationContext();
                instance = new NetworkChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                ctx.getApplicationContext().registerReceiver(instance, intentFilter);
                if(PictureLog.isEnabled()) {
                    PictureLog.info(TAG, "网络变化监听广播已注册");
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both registered actions take the same path; any other action is logged as an error and
        // ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                ||WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network (no connection) skips everything without logging.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if(PictureLog.isEnabled()) {
                    PictureLog.info(TAG, "网络变化监听-> info=" + info.toString());
                }
                // Mobile data counts as connected here, just as Wi-Fi does.
                boolean networkConnected = info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE;
                if(PictureLog.isEnabled()) {
                    PictureLog.info(TAG, "网络变化监听-> networkConnected=" + String.valueOf(networkConnected));
                }

                PictureCollectionConfig config = PictureCollectionManager.getInstance().getConfig();
                // All conditions must hold together; a null config, GDPR mode, or caching disabled
                // in both places blocks the call.
                if (networkConnected && config != null
                        && (!config.getGdpr()) && (config.getEnableCache() || AnalysisCacheUtils.enabled)) {
                    PictureLog.info(TAG, "WIFI已连接，需要下载模型...");
                    downloadModels();
                }
            }
        } else {
            PictureLog.error(TAG, "NetworkChangeReceiver failed ! action is " + intent.getAction());
        }
    }
}
