/*
 * Opens the main screen and passes the protocol's url parameter to it through HomeExtra as the
 * operation dialog url. An empty or missing url is logged and returns false, so no screen starts.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeupcore.modular.extra.HomeExtra;

public class OperateDialogJumpHandler extends ProtocolJumpHandler {
    private static final String logTag = "Debug_" + OperateDialogJumpHandler.class.getSimpleName();

    @Override
    public boolean handle(Uri uri, Activity activity) {
        String dialogUrl = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(dialogUrl)) {
            Debug.i(logTag, "open HomeOperateDialog field,url is empty");
            return false;
        }
        Debug.i(logTag, "url=" + dialogUrl);
        HomeExtra extra = new HomeExtra();
        extra.mOuterPushOperateDialogUrl = dialogUrl;
        MakeupMainActivity.start(activity, extra);
        return true;
    }
}
