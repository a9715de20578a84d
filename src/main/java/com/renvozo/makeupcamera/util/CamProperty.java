package com.renvozo.makeupcamera.util;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.makeup.library.camerakit.MakeupCameraConfig;

/**
 * Choices offered by the camera setting popup.
 */
public final class CamProperty {

    private CamProperty() {
    }

    public enum PreviewRatio {
        FULL_SCREEN(MTCamera.AspectRatio.FULL_SCREEN, 0),
        _4_3(MTCamera.AspectRatio.RATIO_4_3, 0),
        _1_1(MTCamera.AspectRatio.RATIO_1_1, 0);

        private final MTCamera.AspectRatio aspectRatio;
        private final int previewOffsetY;

        PreviewRatio(MTCamera.AspectRatio aspectRatio, int previewOffsetY) {
            this.aspectRatio = aspectRatio;
            this.previewOffsetY = previewOffsetY;
        }

        public MakeupCameraConfig.CameraSizeConfig getCameraSizeConfig() {
            return new MakeupCameraConfig.CameraSizeConfig(aspectRatio, previewOffsetY);
        }
    }

    public enum FlashMode {
        OFF("off"), ON("on"), AUTO("auto");

        public final String sdkFlashMode;

        FlashMode(String sdkFlashMode) {
            this.sdkFlashMode = sdkFlashMode;
        }
    }

    public enum DelayMode {
        NONE(0), THREE_SECONDS(3), SIX_SECONDS(6);

        /**
         * The countdown in seconds.
         */
        public final int delayedMode;

        DelayMode(int delayedMode) {
            this.delayedMode = delayedMode;
        }
    }
}
