/*
 * Opens the assistant home with a numeric source taken from the from parameter, after posting
 * ClassFilter for outer pushes.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.AssistantModuleRouter;

import org.greenrobot.eventbus.EventBus;

public class StatisticJumpHandler extends ProtocolJumpHandler {
    @Override
    public boolean requiresActivity() {
        return false;
    }

    @Override
    public boolean handle(Uri uri, Activity activity) {
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassFilter());
        }
        // From参数，缺省或非数字时为0
        String from = uri.getQueryParameter("from");
        // isDigitsOnly is checked before parsing, so from=12 passes 12, while from=abc or an empty
        // value passes 0.
        AssistantModuleRouter.startAssistantHome(activity, "协议跳转", Integer.valueOf(TextUtils.isEmpty(from) || !TextUtils.isDigitsOnly(from) ? "0" : from));
        return true;
    }
}
