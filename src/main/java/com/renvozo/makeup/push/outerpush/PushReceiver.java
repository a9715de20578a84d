/*
 * Handles push SDK callbacks for new tokens, arriving pushes and clicked pushes. onReceiveToken
 * binds the token to a logged-in account through registerPush. When the token or the
 * language-and-version device key changed, it also uploads the old and new tokens through
 * upgradeToken, whose success saves both in PushPrefs and posts a sticky TokenEvent. onPush hands
 * the payload to PushNotifier, and onClickedPush reports the click and opens the same intent the
 * notification would. The tokenUploading flag keeps one upgrade request in flight per receiver
 * instance.
 */
package com.renvozo.makeup.push.outerpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeup.api.ApiResponse;
import com.renvozo.makeup.push.account.PushAccountApi;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.CommonBean;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.ApiCallback;
import com.renvozo.makeupcore.util.LanguageUtils;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.mkit.mlog.LogRecorder;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import org.greenrobot.eventbus.EventBus;

public class PushReceiver extends MeituPushReceiver {

    private static final String TAG = "PushReceiver";
    /**
     * Combines language and app version, for example en_5.0 if those were en and 5.0, so a
     * language change or app update also triggers an upgrade.
     */
    private String deviceKey = LanguageUtils.getLanguage() + "_" + AppForegroundUtils.getAppVersion();
    private boolean tokenUploading = false;

    @Override
    protected void onReceiveToken(Context context, String token, PushChannel channel) {
        // Returns before any registration or upgrade when MTBaseActivity.isProcessing(2000L) is
        // true.
        if (MTBaseActivity.isProcessing(2000L)) {
            return;
        }
        if (UserCenterModuleRouter.accountIsSessionValid()) {
            registerPush(token);
        }
        LogRecorder.log(TAG + "-onReceiveToken--token:" + token + ",PushChannel=" + channel);
        // 升级单台设备TOKEN
        String oldToken = PushPrefs.getOldToken();
        // Upgrades when either the stored device key differs or the token differs from the last
        // uploaded one; oldToken is null before the first successful upgrade.
        boolean isExit = deviceKey.equals(PushPrefs.getAddTokenInfo());
        boolean isTheSame = token.equals(oldToken);
        if (!isExit || !isTheSame) {
            upgradeToken(context, oldToken, token, UserCenterModuleRouter.getOldAccountUid());
        }
    }

    private void upgradeToken(Context context, final String oldToken, final String
            token, String bindUid) {
        // Repeats the token and device-key check. The method returns here without uploading only
        // when both the token and the stored device key still match.
        if (oldToken != null && oldToken.equals(token) && deviceKey.equals(PushPrefs.getAddTokenInfo())) {
            return;
        }
        // Set before the request and cleared in onSuccess, so a second token callback arriving
        // meanwhile is dropped rather than queued.
        if (tokenUploading) {
            return;
        }
        tokenUploading = true;
        PushAccountApi api = new PushAccountApi();
        api.upgradeToken(oldToken, token, bindUid, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(int requestCode, ApiResponse
                    response) {
                super.onSuccess(requestCode, response);
                tokenUploading = false;
                // Only code 0 saves anything; other codes leave the old token and device key in
                // place, so the next token callback tries again.
                if (response.getCode() == 0) {
                    //完成了Token升级
                    TokenEvent tokenEvent = new TokenEvent(token);
                    EventBus.getDefault().postSticky(tokenEvent);
                    PushPrefs.saveDeviceToken(token);
                    LogRecorder.log(TAG + "-upgradeToken--ReceiveCID-cid:" + PushPrefs.getDeviceToken());
                    PushPrefs.saveOldToken(token);
                    PushPrefs.saveAddTokenInfo(deviceKey);
                    String accountUid = UserCenterModuleRouter.getAccountUid();
                    if (!TextUtils.isEmpty(accountUid)) {
                        // Binds the SDK to the account only when a uid exists.
                        MeituPush.bindUid(context,
                                UserCenterModuleRouter.getAccountUidLong());
                        LogRecorder.log(TAG + "-upgradeToken--bindUid-cid:"
                                + accountUid);
                    }
                }
            }
        });
    }

    @Override
    protected void onPush(Context context, PushInfo pushInfo, PushChannel
            channel) {
        LogRecorder.log(TAG + "-onPush-->" + channel);
        showChannelToast(channel);
        PushNotifier.getInstance().handlePush(pushInfo);
    }

    @Override
    protected void onClickedPush(Context context, final PushInfo pushInfo,
                                 PushChannel channel) {
        if (pushInfo == null) {
            LogRecorder.log(TAG + "-onClickedPush--> PushInfo is null");
            return;
        }
        showChannelToast(channel);
        //统计点击对应通道Token
        MeituPush.requestMsgClick(context, pushInfo, channel);
        LogRecorder.log(TAG + "-onClickedPush-->" + channel + " " +
                "pushInfo = " + pushInfo);
        Intent intent = PushNotifier.getInstance().createIntent(pushInfo);
        // The receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showChannelToast(PushChannel channel) {
        // Tester builds show a toast naming the channel for each received and clicked push.
        if (AppConfig.isForTester()) {
            ToastHelper.show("美妆相机收到推送-通道[" +
                    channel + "]");
        }
    }


    /**
     * 推送账号注册
     */
    public static void registerPush(String cid) {
        // Rejects an empty id and the literal string null; the bind callbacks only log.
        if (TextUtils.isEmpty(cid) || "null".equals(cid)) {
            LogRecorder.log(TAG + "-registerPush cid is empty or =" + cid);
            return;
        }
        if (UserCenterModuleRouter.accountIsSessionValid()) {
            PushAccountApi api = new PushAccountApi();
            api.bind(cid, new ApiCallback<CommonBean>() {
                @Override
                public void onResult(int requestCode, CommonBean bean) {
                    LogRecorder.log(TAG + "-push clientId register success!");
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    LogRecorder.log(TAG + "-postException:" + errorBean.getError());
                }

                @Override
                public void onException(APIException
                                                e) {
                    LogRecorder.log(TAG + "-postException:" + e.getStatusCode() + "===" + e.getErrorType() + "---" + e.getResponse());
                }
            });
        }
    }

}
