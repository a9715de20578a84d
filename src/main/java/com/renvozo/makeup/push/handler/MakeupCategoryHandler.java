/*
 * Maps the category-jump hooks of MakeupJumpHandler onto the selfie camera. The default hook only
 * finishes the current activity. The error and plain fallback hooks open the camera with category
 * -1002 and makeup id "-1", while both category hooks pass on the ids they receive. The makeup id
 * is read from the link's "makeupid" query parameter.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;

public class MakeupCategoryHandler extends MakeupJumpHandler {
    private static final String TAG = "Debug_" + MakeupCategoryHandler.class.getSimpleName();

    /**
     * Each camera open sets mWhat to 7 and the inherited statisticFrom, starts the camera, and
     * then finishes the current activity.
     */
    private void openMakeupCamera(final Activity activity, final long makeupCategoryId, final String makeupId) {
        final CameraExtra extra = new CameraExtra();
        extra.mWhat = 7;
        extra.mStatisticFrom = statisticFrom;
        extra.mThemeMakeupExtra.mCategoryId = makeupCategoryId;
        extra.mThemeMakeupExtra.mMakeupId = makeupId;
        SelfieModuleRouter.startSelfieCamera(activity, extra);
        finishActivity(activity);
    }

    @Override
    protected void jumpToDefault(Activity activity) {
        finishActivity(activity);
    }

    @Override
    protected void jumpToError(Activity activity) {
        openMakeupCamera(activity, -1002L, "-1");
    }

    @Override
    protected void jumpToCategory(Activity activity, long makeupCategoryId, String makeupId) {
        openMakeupCamera(activity, makeupCategoryId, makeupId);
    }

    @Override
    protected void jumpToFallback(Activity activity) {
        openMakeupCamera(activity, -1002L, "-1");
    }

    @Override
    protected void jumpToFallbackCategory(Activity activity, long makeupCategoryId, String makeupId) {
        openMakeupCamera(activity, makeupCategoryId, makeupId);
    }

    @Override
    protected String parseMakeupId(Uri data) {
        return data.getQueryParameter("makeupid");
    }

}
