/*
 * Opens the selfie camera, passing the uri's from value, or "0" when it is missing, as the
 * statistics source. openCamera builds one CameraExtra. For an outer-push activity it posts
 * ClassFilter and stacks home under the camera; otherwise the selfie router starts the camera
 * directly. The hosting activity is not finished here.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;

import org.greenrobot.eventbus.EventBus;

/**
 * 相机
 */
public class CameraJumpHandler extends ProtocolJumpHandler {
    private static final String logTag = "Debug_" + CameraJumpHandler.class.getSimpleName();

    private void openCamera(Activity activity, String from) {
        final boolean fromOuterPush = isFromOuterPush(activity);
        CameraExtra cameraExtra = new CameraExtra();
        // mWhat gets the same fixed value that the other camera-opening handlers use.
        cameraExtra.mWhat = 7;
        cameraExtra.mStatisticFrom = from;

        if (fromOuterPush) {
            EventBus.getDefault().post(new ClassFilter());

            Intent homeIntent = MakeupMainActivity.createIntent(activity, null);
            Intent cameraIntent = SelfieModuleRouter.getSelfieCameraIntent(activity, cameraExtra);

            activity.startActivities(new Intent[]{homeIntent, cameraIntent});
        } else {
            SelfieModuleRouter.startSelfieCamera(activity, cameraExtra);
        }
    }

    @Override
    public boolean handle(Uri uri, Activity activity) {
        String from = uri.getQueryParameter("from");

        // 来源
        openCamera(activity, TextUtils.isEmpty(from) ? "0" : from);
        return true;
    }
}
