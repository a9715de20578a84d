/*
 * Ignores the uri and always opens the assistant home with a fixed statistics label and a zero
 * source, then returns true.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.makeupcore.modular.router.AssistantModuleRouter;

public class FallbackJumpHandler extends ProtocolJumpHandler {
    private static final String logTag = "Debug_" + FallbackJumpHandler.class.getSimpleName();

    @Override
    public boolean handle(Uri uri, Activity activity) {
        AssistantModuleRouter.startAssistantHome(activity, "协议跳转", 0);
        return true;
    }
}
