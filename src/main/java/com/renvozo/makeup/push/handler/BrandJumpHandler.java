/*
 * Opens the brand detail screen for the uri's brandId and finishes the hosting activity. When the
 * activity came from an outer push, it posts a ClassFilter event and starts home beneath the brand
 * screen. Otherwise it starts only the brand screen.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.TryMakeupModuleRouter;

import org.greenrobot.eventbus.EventBus;

public class BrandJumpHandler extends ProtocolJumpHandler {
    private static final String logTag = "Debug_" + BrandJumpHandler.class.getSimpleName();

    @Override
    public boolean handle(Uri uri, Activity activity) {
        String brandId = uri.getQueryParameter("brandId");
        if (TextUtils.isEmpty(brandId)) {
            return false;
        }
        // An empty id or a non-numeric one such as brandId=abc returns false before any
        // navigation, and the activity stays open.
        long brandIdInt = 0;
        try {
            brandIdInt = Long.parseLong(brandId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        final boolean fromOuterPush = isFromOuterPush(activity);
        Intent homeIntent = MakeupMainActivity.createIntent(activity, null);
        Intent brandIntent = TryMakeupModuleRouter.getBrandDetailIntent(activity, brandIdInt);
        TryMakeupModuleRouter.gotoTryMakeupStatistics("协议跳转");
        if (fromOuterPush) {
            EventBus.getDefault().post(new ClassFilter());
            activity.startActivities(new Intent[]{homeIntent, brandIntent});
        } else {
            activity.startActivity(brandIntent);
        }
        activity.finish();
        return true;
    }
}
