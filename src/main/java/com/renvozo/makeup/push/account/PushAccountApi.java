/*
 * Registers push tokens with the push account server through signed POST requests. There are two
 * requests: a fresh bind, and an upgrade from an old token to a new one. Each method fills a
 * RequestParams with fixed and runtime values and adds the channel id only when the push SDK
 * reports a channel. It then signs the parameters, picks the test or production endpoint from the
 * AppConfig tester flag, and passes everything to the inherited request method with the caller's
 * callback.
 */
package com.renvozo.makeup.push.account;

import android.text.TextUtils;

import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeupcore.bean.CommonBean;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;
import com.renvozo.makeupcore.net.BaseApi;
import com.renvozo.makeupcore.net.RequestCallback;
import com.renvozo.makeupcore.net.RequestParams;
import com.renvozo.makeupcore.util.LanguageUtils;
import com.renvozo.makeupcore.util.SignUtils;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

public class PushAccountApi extends BaseApi {
    /**
     * 绑定pushToken
     *
     * @param token    token
     * @param callback 绑定结果
     */
    public void bind(String token, RequestCallback<CommonBean> callback) {
        RequestParams params = new RequestParams();
        // The uid always comes from the user-center router's old-account uid, so bind takes no uid
        // from the caller.
        params.add("uid", UserCenterModuleRouter.getOldAccountUid());
        params.add("softid", 2);
        params.add("token", token);
        PushChannel pushChannel = MeituPush.getPushChannel(MakeupApplication.getApplication());
        // cid is optional; when the SDK returns no channel, the request is sent without it.
        if (pushChannel != null) {
            params.add("cid", pushChannel.getPushChannelId());
        }
        params.add("lang", LanguageUtils.getLanguage());
        // 签名
        SignUtils.sign(params);
        // In bind the tester flag only switches the host; the path and parameters stay the same.
        String url = AppConfig.getConfig().isForTester() ? "https://api-test.example/index/bind" : "https://api.example/index/bind";
        request(url, params, "POST", callback);
    }

    /**
     * 旧的pushToken升级到新的pushToken
     *
     * @param old_token 旧的pushToken
     * @param new_token 新的pushToken
     * @param uid       可选的uid
     * @param callback  token升级的结果
     */
    public void upgradeToken(String old_token, String new_token, String uid, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.add("softid", 2);
        params.add("old_token", old_token);
        params.add("token", new_token);
        // version sends the app's version name along with the token pair.
        params.add("version", AppForegroundUtils.getVersionName());
        // uid is optional here and is added only when it is non-empty, unlike bind, which always
        // sends one.
        if (!TextUtils.isEmpty(uid)) {
            params.add("uid", uid);
        }
        PushChannel pushChannel = MeituPush.getPushChannel(MakeupApplication.getApplication());
        if (pushChannel != null) {
            params.add("cid", pushChannel.getPushChannelId());
        }
        // The tester flag both adds istest=1 here and selects the test host below.
        if (AppConfig.getConfig().isForTester()) {
            params.add("istest", 1);
        }
        // 签名
        SignUtils.sign(params);

        String url = AppConfig.getConfig().isForTester() ? "https://api-test.example/index/token_upgrade" : "https://api.example/index/token_upgrade";
        request(url, params, "POST", callback);
    }
}
