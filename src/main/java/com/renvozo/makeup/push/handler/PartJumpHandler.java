/*
 * Supplies the material-jump targets for part makeup; every hook opens the selfie camera in part
 * mode and finishes the hosting activity. A downloaded material passes its part position and
 * material id. A failed download keeps the part position but passes -1 as the material id. Missing
 * ids and version-blocked materials pass -1 for both.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;

public class PartJumpHandler extends MaterialJumpHandler {

    private static final String TAG = "Debug_" + PartJumpHandler.class.getSimpleName();

    private void openPartCamera(Activity activity, int mPartPosition, long mMaterialId) {
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = 7;
        // statisticFrom was set by the base handle before any of these hooks run.
        cameraExtra.mStatisticFrom = statisticFrom;
        cameraExtra.mThemeMakeupExtra.mPartPosition = mPartPosition;
        cameraExtra.mThemeMakeupExtra.mMaterialId = mMaterialId;
        cameraExtra.mThemeMakeupExtra.setUseForPart();
        SelfieModuleRouter.startSelfieCamera(activity, cameraExtra);
        finishActivity(activity);
    }

    private void openDefaultPart(Activity activity) {
        openPartCamera(activity, -1, -1L);
    }

    @Override
    protected void openMaterial(Activity activity, ThemeMakeupMaterial material) {
        openPartCamera(activity, material.getPartPosition(), -1L);
    }

    @Override
    protected void jumpToFallback(Activity activity) {
        openDefaultPart(activity);
    }

    @Override
    protected void jumpToFallbackMaterial(Activity activity, ThemeMakeupMaterial material) {
        openDefaultPart(activity);
    }

    @Override
    protected void openMaterialDetail(Activity activity, ThemeMakeupMaterial material) {
        openPartCamera(activity, material.getPartPosition(), material.getMaterialId());
    }
}
