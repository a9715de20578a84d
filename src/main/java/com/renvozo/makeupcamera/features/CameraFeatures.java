package com.renvozo.makeupcamera.features;

import com.renvozo.makeupcamera.device.CameraCapability;

/**
 * Camera features the settings screens may offer.
 */
public final class CameraFeatures {

    private CameraFeatures() {
    }

    /**
     * Mirroring the front picture needs a front camera.
     */
    public static boolean isFrontFlipSupported() {
        return CameraCapability.isFrontCameraSupported();
    }
}
