/*
 * Maps the material-jump hooks of MaterialJumpHandler onto the selfie camera in part mode. A
 * material's native position is converted to a PartPosition. The plain open passes material id -1
 * and the detail open passes the material's own id. Both fallbacks use PartPosition.UNKNOWN with
 * -1. Every path then finishes the current activity.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;
import com.renvozo.makeupeditor.configuration.PartPosition;

public class PartMaterialHandler extends MaterialJumpHandler {
    private static final String TAG = "Debug_" + PartMaterialHandler.class.getSimpleName();

    private void openDefaultPartCamera(final Activity activity) {
        openPartCamera(activity, PartPosition.UNKNOWN, -1);
    }

    /**
     * Sets mWhat to 7, the inherited statisticFrom and part mode, then the position value and
     * material id. It then starts the camera and finishes the current activity.
     */
    private void openPartCamera(final Activity activity, final PartPosition partPosition, final long partId) {
        final CameraExtra extra = new CameraExtra();
        extra.mWhat = 7;
        extra.mStatisticFrom = statisticFrom;
        extra.mThemeMakeupExtra.setUseForPart();
        extra.mThemeMakeupExtra.mPartPosition = partPosition.getValue();
        extra.mThemeMakeupExtra.mMaterialId = partId;
        SelfieModuleRouter.startSelfieCamera(activity, extra);
        finishActivity(activity);
    }

    @Override
    protected void openMaterial(Activity activity, ThemeMakeupMaterial material) {
        final PartPosition position = PartPosition.getByNativeValue(material.getNativePosition());
        openPartCamera(activity, position, -1);
    }

    @Override
    protected void jumpToFallback(Activity activity) {
        openDefaultPartCamera(activity);
    }

    @Override
    protected void jumpToFallbackMaterial(Activity activity, ThemeMakeupMaterial material) {
        openDefaultPartCamera(activity);
    }

    @Override
    protected void openMaterialDetail(Activity activity, ThemeMakeupMaterial material) {
        final PartPosition position = PartPosition.getByNativeValue(material.getNativePosition());
        openPartCamera(activity, position, material.getMaterialId());
    }
}
