// Stand-in for the maker's push SDK facade: init, uid/country binding, tokens kept by the kit,
// click reports to the push server (offline here).
package com.renvozo.pushkit.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renvozo.pushkit.CommonParamsInterceptor;
import com.renvozo.pushkit.DeviceInfo;
import com.renvozo.pushkit.PushConfig;
import com.renvozo.pushkit.PushServerApi;
import com.renvozo.pushkit.PushUtil;
import com.renvozo.pushkit.SignInterceptor;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

public class MeituPush {

    /** Extras a push notification puts on the intent it opens. */
    public static final String EXTRA_PAYLOAD = "key_payload";
    public static final String EXTRA_CHANNEL = "key_channel";

    /** elapsedRealtime of the init call; 0 before it. */
    public static long initRealTime;

    private static int smallIcon;

    public static Context getContext() {
        return PushConfig.applicationContext;
    }

    public static int getSmallIcon() {
        return smallIcon;
    }

    /**
     * Keeps the context and notification icon, builds the kit's HTTP client (common parameters,
     * then signature), and sets the kit up on the MT push channel when it has no channel yet.
     */
    public static void initContextAndSmallIcon(Context context, int smallIconRes) {
        DeviceInfo.initContext(context);
        smallIcon = smallIconRes;
        initRealTime = SystemClock.elapsedRealtime();
        PushUtil.buildHttpClient(new CommonParamsInterceptor(), new SignInterceptor());
        PushConfig config = PushConfig.getInstance();
        if (TextUtils.isEmpty(config.getChannelArray())) {
            config.setSingleChannel(PushChannel.MT_PUSH.getPushChannelId());
            config.setChannelArray(Integer.toString(PushChannel.MT_PUSH.getPushChannelId()));
        }
    }

    /**
     * True when the intent was opened from a push notification; its payload is then reported to
     * the app's push receiver as a click.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        String payload = intent.getStringExtra(EXTRA_PAYLOAD);
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        DeviceInfo.initContext(context);
        int channel = intent.getIntExtra(EXTRA_CHANNEL, PushChannel.MT_PUSH.getPushChannelId());
        PushUtil.reportPayload(context, payload, channel, true, false);
        intent.removeExtra(EXTRA_PAYLOAD);
        return true;
    }

    public static void bindUid(Context context, long uid) {
        DeviceInfo.initContext(context);
        PushConfig.getInstance().setUid(uid);
    }

    public static void unbindUid(Context context) {
        DeviceInfo.initContext(context);
        PushConfig.getInstance().setUid(0);
    }

    public static void bindCountry(Context context, String country) {
        DeviceInfo.initContext(context);
        PushConfig.getInstance().setCountry(country);
    }

    public static TokenInfo getTokenInfo() {
        if (getContext() == null) {
            return null;
        }
        PushChannel[] channels = PushConfig.getPushChannels();
        if (channels == null) {
            return null;
        }
        for (PushChannel channel : channels) {
            TokenInfo token = PushConfig.getInstance().getTokenInfo(channel);
            if (token != null && !TextUtils.isEmpty(token.deviceToken)) {
                return token;
            }
        }
        return null;
    }

    public static TokenInfo getTokenInfo(Context context) {
        DeviceInfo.initContext(context);
        return getTokenInfo();
    }

    /**
     * The channel of the current token, or null when there is none.
     */
    public static PushChannel getPushChannel(Context context) {
        TokenInfo token = getTokenInfo(context);
        return token == null ? null : token.pushChannel;
    }

    public static void releaseLazyInit4TurnOn(PushChannel channel) {
        if (getContext() == null || channel == null) {
            return;
        }
        DeviceInfo.getPushManager().getChannelProxy().releaseLazyInit(channel);
    }

    public static void requestMsgClick(Context context, PushInfo pushInfo, PushChannel channel) {
        DeviceInfo.initContext(context);
        if (pushInfo == null || channel == null) {
            return;
        }
        PushServerApi.reportClick(pushInfo, channel.getPushChannelId());
    }
}
