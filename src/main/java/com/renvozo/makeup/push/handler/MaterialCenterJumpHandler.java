/*
 * Logs a fixed event name and opens the material center limited to real-only materials. When the
 * router returns no intent, nothing starts and handle still returns true. SINGLE_TOP with
 * CLEAR_TOP brings an existing material center to the top and clears the screens above it instead
 * of stacking a copy.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeupcore.analytics.stats.EventLogger;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.MaterialCenterModuleRouter;

import org.greenrobot.eventbus.EventBus;

public class MaterialCenterJumpHandler extends ProtocolJumpHandler {
    private void openMaterialCenter(Activity activity) {
        MaterialCenterExtra extra = new MaterialCenterExtra();
        extra.mFrom = 1;
        extra.mOnlySupportReal = true;
        extra.mMaterialManageExtra.mOnlySupportReal = true;
        Intent intent = MaterialCenterModuleRouter.getCenterIntent(activity, extra);
        if (intent == null) {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From an outer push, a ClassFilter event is posted and home is placed under the material
        // center.
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassFilter());
            Intent homeIntent = MakeupMainActivity.createIntent(activity, null);
            activity.startActivities(new Intent[]{homeIntent, intent});
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean handle(Uri uri, Activity activity) {
        EventLogger.logEventName("第三方跳转");
        openMaterialCenter(activity);
        return true;
    }
}
