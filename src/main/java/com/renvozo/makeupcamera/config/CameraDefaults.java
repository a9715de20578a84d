package com.renvozo.makeupcamera.config;

import com.renvozo.makeupcamera.device.CameraCapability;

/**
 * Which camera the normal camera opens first.
 */
public final class CameraDefaults {

    private CameraDefaults() {
    }

    /**
     * The normal camera starts on the back camera; only a device without one starts on the front.
     */
    public static boolean isFrontFacing() {
        return !CameraCapability.isBackCameraSupported() && CameraCapability.isFrontCameraSupported();
    }
}
