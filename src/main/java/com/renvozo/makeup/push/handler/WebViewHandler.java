/*
 * Opens the URL from the link's "url" query parameter. When "outside" is "1" it uses an external
 * ACTION_VIEW intent; otherwise it uses MakeupCommonWebViewActivity. For an outer push, a
 * ClassFilter event is posted and the main screen is launched under the web page. The current
 * activity is finished on every path that returns true.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.util.ChannelCheckUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 公共webview跳转处理类
 */
public class WebViewHandler extends ProtocolJumpHandler {
    private static final String TAG = "Debug_" + WebViewHandler.class.getSimpleName();

    @Override
    public boolean requiresActivity() {
        return true;
    }

    @Override
    public boolean handle(Uri data, final Activity currentActivity) {
        // A null activity is rejected before anything else, so no event is posted.
        if (currentActivity == null) {
            return false;
        }

        final boolean isBroadcastPush = isFromOuterPush(currentActivity);
        // The event is posted before the URL is checked, so an empty URL still sends it but
        // returns false without finishing the activity.
        if (isBroadcastPush) {
            EventBus.getDefault().post(new ClassFilter());
        }

        String webViewUrl = data.getQueryParameter("url");
        if (TextUtils.isEmpty(webViewUrl)) {
            Debug.logInfo(TAG, "open WebView field,url is empty");
            return false;
        }

        // An APK URL opens nothing; the activity is only finished and the link counts as handled.
        if (ChannelCheckUtil.isApkUrl(webViewUrl)) {
            currentActivity.finish();
            return true;
        }

        //  是否需要跳转到外部浏览器
        String outside = data.getQueryParameter("outside");
        // Any value other than exactly "1", or no value at all, keeps the page inside the app.
        if (outside != null && outside.equals("1")) {
            String action = Intent.ACTION_VIEW;
            Uri uri = Uri.parse(webViewUrl);
            Intent intent = new Intent(action, uri);
            currentActivity.startActivity(intent);
            currentActivity.finish();
            return true;
        }

        final Intent webIntent = MakeupCommonWebViewActivity.createIntentForUrl(currentActivity, webViewUrl);

        final Intent mainIntent = MakeupMainActivity.createIntent(currentActivity, null);

        if (isBroadcastPush) {
            currentActivity.startActivities(new Intent[]{mainIntent, webIntent});
        } else {
            currentActivity.startActivity(webIntent);
        }
        currentActivity.finish();
        return true;
    }

}
