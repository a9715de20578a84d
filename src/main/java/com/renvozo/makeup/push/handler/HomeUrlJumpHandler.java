/*
 * Routes a home protocol to the external target named by its url parameter, or to the main screen
 * when url is empty. It returns true after either branch.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.util.RateAppHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

public class HomeUrlJumpHandler extends ProtocolJumpHandler {
    private static final String logTag = "Debug_" + HomeUrlJumpHandler.class.getSimpleName();

    @Override
    public boolean handle(Uri uri, Activity activity) {
        String url = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(url)) {
            // A url that is neither http nor https is passed on as an app identifier. It is
            // launched when AppForegroundUtils reports it installed; otherwise a market intent for
            // it is started.
            if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
                if (AppForegroundUtils.isAppInstalled(url)) {
                    AppForegroundUtils.launchApp(activity, url);
                } else {
                    // startActivity throws when no activity can handle the market intent; that
                    // case shows a toast instead.
                    try {
                        activity.startActivity(RateAppHelper.getMarketIntent(url));
                    } catch (Exception e) {
                        ToastHelper.show(R.string.not_install_market);
                    }
                }
            } else {
                // Web urls go to whichever app handles ACTION_VIEW for that uri.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

        } else {
            Debug.i(logTag, "===HomeProcessor==" + uri.toString());
            String openDialog = uri.getQueryParameter("open_dialog");
            HomeExtra extra = new HomeExtra();
            // Only the exact string "1" turns the extra dialog on; a missing value or any other
            // value leaves it off.
            extra.mOpenExtraDialog = "1".equals(openDialog);
            MakeupMainActivity.start(activity, extra);
        }
        return true;
    }
}
