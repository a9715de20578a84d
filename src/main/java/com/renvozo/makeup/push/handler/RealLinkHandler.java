/*
 * Delegates a link to TryMakeupModuleRouter.processTryOn with the outer-push flag, posting a
 * ClassFilter event first when that flag is set. It declares that an activity is required, and
 * handle always returns true.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.TryMakeupModuleRouter;

import org.greenrobot.eventbus.EventBus;

public class RealLinkHandler extends ProtocolJumpHandler {

    @Override
    public boolean requiresActivity() {
        return true;
    }

    @Override
    public boolean handle(Uri data, Activity currentActivity) {
        boolean isFromOuterPush = isFromOuterPush(currentActivity);
        if (isFromOuterPush) {
            EventBus.getDefault().post(new ClassFilter());
        }
        TryMakeupModuleRouter.processTryOn(isFromOuterPush, data, currentActivity);
        return true;
    }
}
