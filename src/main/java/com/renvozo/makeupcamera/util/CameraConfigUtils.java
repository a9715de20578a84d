package com.renvozo.makeupcamera.util;

/**
 * Options handed to the camera with a capture.
 */
public final class CameraConfigUtils {

    private CameraConfigUtils() {
    }

    /**
     * @return whether the capture plays the shutter sound.
     */
    public static boolean getTakePictureOption() {
        return CameraPreferences.isShutterSoundOn();
    }
}
