/*
 * Abstract contract for a configurable camera strategy that reports whether it is enabled and
 * supported, and picks picture and preview sizes from camera info. Its Builder always produces a
 * CameraStrategyAdapter.
 */
package com.renvozo.library.camera.strategy;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.strategy.adapter.ConfigurableBase;

public abstract class CameraStrategy extends ConfigurableBase {
    public abstract boolean isStrategyEnabled();

    public abstract Boolean isSupported();

    public abstract MTCamera.PictureSize selectPictureSize(MTCamera.CameraInfo cameraInfo);

    public abstract MTCamera.PreviewSize selectPreviewSize(MTCamera.CameraInfo cameraInfo, MTCamera.PictureSize pictureSize);

    protected CameraStrategy(ConfigurableBase.Builder builder) {
        super(builder);
    }

    public static class Builder extends ConfigurableBase.Builder<Builder> {
        public CameraStrategy build() {
            return new CameraStrategyAdapter(this);
        }
    }
}
