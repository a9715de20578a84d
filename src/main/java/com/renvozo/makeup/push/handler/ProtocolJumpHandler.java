/*
 * Base type for handlers that act on a protocol uri. Subclasses implement handle and may override
 * requiresActivity. Shared helpers process the push_id and type query parameters and read the
 * outer-push flag from the hosting activity's intent.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.push.outerpush.PushInfoStore;
import com.renvozo.makeup.push.outerpush.PushNotifier;

/**
 * 解析服务器传过来的intent protocol数据，封装为不同的处理类.
 *
 */

public abstract class ProtocolJumpHandler {

    private static final String logTag = "Debug_" + ProtocolJumpHandler.class.getSimpleName();

    /**
     * 处理服务器传过来的pushid.
     *
     * @param uri 用于处理pushid的uri
     */
    public void handlePushId(Uri uri) {
        Debug.i(logTag, "uri:" + uri.toString());
        final String pushId = uri.getQueryParameter("push_id");
        // Only a non-empty push_id is passed to PushInfoStore to handle its cached click.
        if (!TextUtils.isEmpty(pushId)) {
            PushInfoStore.handleCachedClick(pushId);
            final String tastType = uri.getQueryParameter("taskType");
        }
    }

    /**
     * 返回true,如果接下了需要跳转到指定的Activity.
     *
     * @return 是否需要跳转到Activity
     */
    public boolean requiresActivity() {
        return false;
    }

    public abstract boolean handle(Uri uri, Activity activity);

    public void handleOuterPushType(Uri uri) {
        // A missing or non-numeric type stays -1, and zero or negative values cancel nothing;
        // type=3, for example, cancels the notification of type 3.
        int typeToCancel = -1;
        try {
            typeToCancel = Integer.parseInt(uri.getQueryParameter("type"));
        } catch (NumberFormatException e) {
            Debug.i(logTag, "param:type is illegal");
        }
        if (typeToCancel > 0) {
            PushNotifier.getInstance().cancelNotify(typeToCancel);
        }
    }

    public boolean isFromOuterPush(Activity activity) {
        // Reads false when the intent lacks the extra.
        return activity.getIntent().getBooleanExtra("PARAM_FROM_OUTER_PUSH", false);
    }
}
