package com.renvozo.makeupcamera.device;

import android.content.pm.PackageManager;

import com.renvozo.library.application.BaseApplication;

/**
 * Which cameras the device has, as its package manager reports them.
 */
public final class CameraCapability {

    private CameraCapability() {
    }

    private static boolean hasFeature(String feature) {
        PackageManager pm = BaseApplication.getApplication().getPackageManager();
        return pm != null && pm.hasSystemFeature(feature);
    }

    public static boolean isFrontCameraSupported() {
        return hasFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public static boolean isBackCameraSupported() {
        return hasFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean isDualCameraSupported() {
        return isFrontCameraSupported() && isBackCameraSupported();
    }
}
