package com.renvozo.makeup.library.camerakit;

import com.renvozo.library.camera.MTCamera;

/**
 * Fixed camera settings: a facing and the sizes given in {@link Options}.
 */
public class DefaultCameraSettings extends MTCamera.CameraSettings {

    private final String cameraFacing;
    private final Options options;

    public DefaultCameraSettings(String cameraFacing, Options options) {
        this.cameraFacing = cameraFacing;
        this.options = options;
    }

    @Override
    public String getCameraFacing() {
        return cameraFacing;
    }

    @Override
    public MTCamera.Size getPreviewSize() {
        return options.previewSize;
    }

    @Override
    public MTCamera.Size getPictureSize() {
        return options.pictureSize;
    }

    @Override
    public MTCamera.AspectRatio getAspectRatio() {
        return options.aspectRatio;
    }

    public int getPictureQuality() {
        return options.pictureQuality;
    }

    public int getPreviewQuality() {
        return options.previewQuality;
    }

    public static class Options {
        private MTCamera.AspectRatio aspectRatio;
        private MTCamera.Size previewSize;
        private MTCamera.Size pictureSize;
        private int pictureQuality = 100;
        private int previewQuality = 100;

        public static class Builder {
            private final Options options = new Options();

            public Builder(MTCamera.AspectRatio aspectRatio) {
                options.aspectRatio = aspectRatio;
                options.previewSize = new MTCamera.Size(1440, 1920);
                options.pictureSize = options.previewSize;
            }

            public Builder setPreviewSize(MTCamera.Size size) {
                options.previewSize = size;
                return this;
            }

            public Builder setPictureSize(MTCamera.Size size) {
                options.pictureSize = size;
                return this;
            }

            public Builder setPictureQuality(int quality) {
                options.pictureQuality = quality;
                return this;
            }

            public Builder setPreviewQuality(int quality) {
                options.previewQuality = quality;
                return this;
            }

            public Options build() {
                return options;
            }
        }
    }
}
