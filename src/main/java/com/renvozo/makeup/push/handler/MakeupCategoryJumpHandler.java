/*
 * Supplies the makeup-jump targets for a category protocol, reading the id from the makeupid
 * parameter. Every hook opens the selfie camera with a theme-makeup category id and makeup id,
 * then finishes the hosting activity. The category and fallback-category hooks pass the resolved
 * makeupId with one fixed category id. The default, fallback and error hooks pass another fixed
 * category id with makeup id "-1".
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;

public class MakeupCategoryJumpHandler extends MakeupJumpHandler {
    private static final String TAG = "Debug_" + MakeupCategoryJumpHandler.class.getSimpleName();

    private void openMakeupCamera(Activity activity, long mCategoryId, String mMakeupId) {
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = 7;
        // statisticFrom holds the value the base handle parsed, so this must run only after handle
        // has read the uri.
        cameraExtra.mStatisticFrom = statisticFrom;
        cameraExtra.mThemeMakeupExtra.mCategoryId = mCategoryId;
        cameraExtra.mThemeMakeupExtra.mMakeupId = mMakeupId;
        SelfieModuleRouter.startSelfieCamera(activity, cameraExtra);
        finishActivity(activity);
    }


    @Override
    protected String parseMakeupId(Uri uri) {
        return uri.getQueryParameter("makeupid");
    }

    @Override
    protected void jumpToFallback(Activity activity) {
        openMakeupCamera(activity, -1002L, "-1");
    }

    @Override
    protected void jumpToDefault(Activity activity) {
        openMakeupCamera(activity, -1002L, "-1");
    }

    @Override
    protected void jumpToCategory(Activity activity, long categoryId, String makeupId) {
        openMakeupCamera(activity, -1005L, makeupId);
    }

    @Override
    protected void jumpToFallbackCategory(Activity activity, long categoryId, String makeupId) {
        openMakeupCamera(activity, -1005L, makeupId);
    }

    @Override
    protected void jumpToError(Activity activity) {
        openMakeupCamera(activity, -1002L, "-1");
    }
}
