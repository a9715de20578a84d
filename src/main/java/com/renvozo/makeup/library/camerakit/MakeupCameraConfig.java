package com.renvozo.makeup.library.camerakit;

import com.renvozo.library.camera.MTCamera;

/**
 * Camera settings of the makeup cameras: facing, ratio and flash, changeable while the camera
 * runs.
 */
public class MakeupCameraConfig extends MTCamera.CameraSettings {

    private String cameraFacing;
    private CameraSizeConfig sizeConfig;
    private String flashMode = "off";
    private String torchMode = "off";

    public MakeupCameraConfig(String cameraFacing, CameraSizeConfig sizeConfig) {
        this.cameraFacing = cameraFacing;
        this.sizeConfig = sizeConfig;
    }

    public void setCameraFacing(String cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setCameraSizeConfig(CameraSizeConfig sizeConfig) {
        this.sizeConfig = sizeConfig;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public void setTorchMode(String torchMode) {
        this.torchMode = torchMode;
    }

    public String getTorchMode() {
        return torchMode;
    }

    @Override
    public String getCameraFacing() {
        return cameraFacing;
    }

    @Override
    public MTCamera.Size getPreviewSize() {
        return sizeConfig.getPictureSize();
    }

    @Override
    public MTCamera.Size getPictureSize() {
        return sizeConfig.getPictureSize();
    }

    @Override
    public MTCamera.AspectRatio getAspectRatio() {
        return sizeConfig.getAspectRatio();
    }

    @Override
    public String getFlashMode() {
        return flashMode;
    }

    /**
     * A preview ratio and how far the preview sits below the top of the screen.
     */
    public static class CameraSizeConfig {
        private final MTCamera.AspectRatio aspectRatio;
        private final int previewOffsetY;

        public CameraSizeConfig(MTCamera.AspectRatio aspectRatio, int previewOffsetY) {
            this.aspectRatio = aspectRatio;
            this.previewOffsetY = previewOffsetY;
        }

        public MTCamera.AspectRatio getAspectRatio() {
            return aspectRatio;
        }

        public int getPreviewOffsetY() {
            return previewOffsetY;
        }

        /**
         * Portrait sizes: 1080x1920 for full screen, 1440x1920 (4:3) otherwise; the display crop
         * cuts other ratios out of the 4:3 picture.
         */
        public MTCamera.Size getPictureSize() {
            if (aspectRatio == MTCamera.AspectRatio.FULL_SCREEN) {
                return new MTCamera.Size(1080, 1920);
            }
            return new MTCamera.Size(1440, 1920);
        }
    }
}
