// Stand-in for the maker's push SDK: its device facts and the push manager that owns the work
// thread, the token and the wake tasks.
package com.renvozo.pushkit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.Locale;

public class DeviceInfo {

    private static volatile PushManager pushManager;

    /**
     * Keeps the application context under PushConfig.applicationContext, the one context the kit reads.
     */
    public static void initContext(Context context) {
        if (context != null && PushConfig.applicationContext == null) {
            PushConfig.applicationContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    public static PushManager getPushManager() {
        if (pushManager == null) {
            synchronized (DeviceInfo.class) {
                if (pushManager == null) {
                    pushManager = new PushManager();
                }
            }
        }
        return pushManager;
    }

    public static String getDeviceId(Context context) {
        String deviceId = PushConfig.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId) && context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }

    public static String getLang(Context context) {
        String lang = PushConfig.getInstance().getLang();
        if (TextUtils.isEmpty(lang)) {
            Locale locale = context == null ? Locale.getDefault()
                    : context.getResources().getConfiguration().locale;
            lang = locale.getLanguage();
        }
        return lang;
    }

    public static String getCountry(Context context) {
        String country = PushConfig.getInstance().getCountry();
        if (TextUtils.isEmpty(country)) {
            Locale locale = context == null ? Locale.getDefault()
                    : context.getResources().getConfiguration().locale;
            country = locale.getCountry();
        }
        return country;
    }

    /**
     * Runs token and wake work on the kit's work thread. Tokens come only from a push service,
     * which this host does not reach, so a token is kept when one is handed in.
     */
    public static class PushManager implements WakeFailureListener {

        private static final int MSG_WAKE_CHECK = 7;
        private static final int MSG_IS_WAKE_CHECK = 8;
        private static final int MSG_WAKE_SOURCE = 18;
        private static final int MSG_WAKE_TIMEOUT = 19;

        private final Handler handler;
        private final WakeManager wakeManager;
        private final PushChannelProxy channelProxy = new PushChannelProxy();

        PushManager() {
            handler = new Handler(PushConfig.getWorkThread().getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_WAKE_CHECK:
                            wakeManager.doAppWakeTasks();
                            break;
                        case MSG_IS_WAKE_CHECK:
                            wakeManager.checkAppsIsWake();
                            break;
                        case MSG_WAKE_SOURCE:
                            PushServerApi.reportBeenWake((String) msg.obj);
                            break;
                        case MSG_WAKE_TIMEOUT:
                            wakeManager.countSelfWake();
                            break;
                        default:
                            break;
                    }
                }
            };
            wakeManager = new WakeManager(handler, this);
        }

        public WakeManager getWakeManager() {
            return wakeManager;
        }

        public PushChannelProxy getChannelProxy() {
            return channelProxy;
        }

        /**
         * Stores a new token and reports it to the app; with null, re-reports the stored tokens.
         */
        public void refreshToken(TokenInfo tokenInfo) {
            final Context context = PushConfig.applicationContext;
            if (context == null) {
                return;
            }
            if (tokenInfo != null) {
                if (TokenInfo.isDiff(PushConfig.getInstance().getTokenInfo(tokenInfo.pushChannel), tokenInfo)) {
                    PushConfig.getInstance().saveTokenInfo(tokenInfo);
                    PushUtil.reportToken(context, tokenInfo.deviceToken, tokenInfo.pushChannel.getPushChannelId());
                }
                return;
            }
            PushChannel[] channels = PushConfig.getPushChannels();
            if (channels == null) {
                return;
            }
            for (PushChannel channel : channels) {
                TokenInfo stored = PushConfig.getInstance().getTokenInfo(channel);
                if (stored != null && !TextUtils.isEmpty(stored.deviceToken)) {
                    PushUtil.reportToken(context, stored.deviceToken, channel.getPushChannelId());
                }
            }
        }

        public void onNetworkReconnected() {
            if (!PushConfig.getInstance().hasValidTokens()) {
                refreshToken(null);
            }
        }

        public void onTokenTimeout() {
            PushUtil.getLogger().e("token timeout, no token from the push service.");
            wakeManager.scheduleWakeTimeout();
        }

        @Override
        public void onWakeFailed(int errCode) {
            wakeManager.clearWakeTasksOnError(errCode);
        }
    }
}
