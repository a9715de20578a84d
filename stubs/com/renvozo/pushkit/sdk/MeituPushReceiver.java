// Stand-in for the maker's push SDK: the app-side receiver the kit reports to (PushUtil's
// "key_action" intents).
package com.renvozo.pushkit.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.pushkit.PushServerApi;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

public abstract class MeituPushReceiver extends BroadcastReceiver {

    private static final int ACTION_PAYLOAD = 10000;
    private static final int ACTION_TOKEN = 10001;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        int action = intent.getIntExtra("key_action", 0);
        PushChannel channel = PushChannel.getPushChannel(intent.getIntExtra("key_channel", 0));
        if (action == ACTION_TOKEN) {
            String token = intent.getStringExtra("key_token");
            if (!TextUtils.isEmpty(token)) {
                onReceiveToken(context, token, channel);
            }
        } else if (action == ACTION_PAYLOAD) {
            PushInfo pushInfo = PushServerApi.parsePushInfo(intent.getStringExtra("key_payload"));
            if (pushInfo == null) {
                return;
            }
            if (intent.getBooleanExtra("key_clicked", false)) {
                onClickedPush(context, pushInfo, channel);
            } else {
                onPush(context, pushInfo, channel);
            }
        }
    }

    protected void onReceiveToken(Context context, String token, PushChannel channel) {
    }

    protected void onPush(Context context, PushInfo pushInfo, PushChannel channel) {
    }

    protected void onClickedPush(Context context, PushInfo pushInfo, PushChannel channel) {
    }
}
