/*
 * Routes the SDK's own broadcasts and a few system broadcasts to the push manager obtained from
 * DeviceInfo. Each delivery first makes sure the shared application context is set and that client
 * channels are configured, then switches on the action. A locale change forces a token refresh
 * that will be uploaded again. A connectivity change reports a reconnect only on a
 * disconnected-to-connected transition. A light-push action opens a target activity and reports
 * the click. The remaining actions are the alarm broadcasts for token timeout and the two wake
 * checks that WakeManager schedules.
 */
package com.renvozo.pushkit;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

public class InnerReceiver extends BroadcastReceiver {
    /**
     * Last seen connectivity state, kept static so it is shared by every receiver instance. It
     * stays null until the first connectivity broadcast, which only records the state.
     */
    private static Boolean lastNetworkConnected;

    @Override public void onReceive(Context context, Intent intent) {
        // Switching to the application context first is what lets the instanceof Application test
        // below succeed.
        context = context.getApplicationContext();
        if (intent == null) {
            PushUtil.getLogger().e("InnerReceiver intent is null");
            return;
        }
        if (PushConfig.applicationContext == null && context instanceof Application) {
            // 如果context不是Application的话, 那么不要initContext.
            DeviceInfo.initContext(context);
        }
        if (PushConfig.applicationContext == null) {
            PushUtil.getLogger().e("InnerReceiver return, initContext failed.");
            return;
        }
        // An empty channel array means the SDK was never initialised, so every action is ignored.
        if (TextUtils.isEmpty(PushConfig.getInstance().getChannelArray())) {
            PushUtil.getLogger().e("client_channels is null.Did't init yet. return.");
            return;
        }
        final String action = intent.getAction();
        PushUtil.getLogger().c("InnerReceiver action : " + action + " " + Long.toHexString(hashCode()));
        if (action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_LOCALE_CHANGED:
            case "test.android.intent.action.LOCALE_CHANGED":
                // Tokens must already exist. The re-upload flag is set before the refresh so that
                // the refreshed token is sent again.
                if (!PushConfig.getInstance().hasValidTokens()) {
                    PushUtil.getLogger().e("locale changed. return. isTokenReady false.");
                    return;
                }
                PushConfig.getInstance().setReuploadFlag(true);
                DeviceInfo.getPushManager().refreshToken((TokenInfo) null);
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                final boolean now = PushUtil.isNetworkConnected(context);
                // With no earlier state there is nothing to compare, so the first broadcast only
                // seeds the field.
                if (lastNetworkConnected == null) {
                    lastNetworkConnected = now;
                    return;
                }
                PushUtil.getLogger().c("CONNECTIVITY_ACTION now=" + now + " last=" + lastNetworkConnected + " context=" + Long.toHexString(context.hashCode()));
                // Example: last=false and now=true calls onNetworkReconnected. Any other pair,
                // such as true to true or true to false, only updates the field.
                if (now && !lastNetworkConnected && context != null) {
                    DeviceInfo.getPushManager().onNetworkReconnected();
                }
                lastNetworkConnected = now;
                break;
            case "action.receive.light.push":
                final String pkg = intent.getStringExtra("pkg");
                final String activity = intent.getStringExtra("activity");
                Intent data = new Intent(Intent.ACTION_VIEW);
                data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                data.setClassName(pkg, activity);
                data.setData(intent.getData());
                try {
                    context.startActivity(data);
                } catch (Throwable e) {
                    PushUtil.getLogger().c("start lightPush activity crash", e);
                }
                // A serialized PushInfo extra is preferred and the payload string is parsed as a
                // fallback. The click is reported even when startActivity failed, because the
                // catch above only logs.
                PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("pushInfo");
                if (pushInfo == null) {
                    pushInfo = PushServerApi.parsePushInfo(intent.getStringExtra("payload"));
                }
                // A missing channelId extra is read as 0.
                PushChannel pc = PushChannel.getPushChannel(intent.getIntExtra("channelId", 0));
                MeituPush.requestMsgClick(context, pushInfo, pc);
                break;
            default:
                // These strings are built the same way as the actions WakeManager.scheduleAlarm
                // sends here, with the PUSH_KIT_APP_ID meta-data as suffix. Actions matching none
                // of them fall through with no effect.
                final String tokenTimeoutAction = "action.token.timeout." + PushUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
                final String checkAction = WakeManager.getCheckWakeAction();
                final String checkIsWakeAction = WakeManager.getCheckIsWakeAction();
                if (tokenTimeoutAction.equals(action)) {
                    DeviceInfo.getPushManager().onTokenTimeout();
                } else if (checkAction.equals(action)) {
                    DeviceInfo.getPushManager().getWakeManager().sendWakeCheck();
                } else if (checkIsWakeAction.equals(action)) {
                    DeviceInfo.getPushManager().getWakeManager().sendIsWakeCheck();
                }
        }
    }
}
