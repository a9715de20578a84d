package com.renvozo.makeupcamera.statistics;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.util.CamProperty;

/**
 * Capture statistics of the normal camera. Kept on the device log.
 */
public final class CameraStatistics {

    private static final String TAG = "CameraStatistics";

    private CameraStatistics() {
    }

    public enum TakeType {
        MAKEUP_BUTTON, TOUCH_SCREEN, VOLUME_KEY
    }

    public static final class Capture {
        private Capture() {
        }

        public static void log(String facing, TakeType takeType, CamProperty.DelayMode delayMode,
                               int shutterSound, CamProperty.PreviewRatio previewRatio) {
            Debug.logInfo(TAG, "capture facing=" + facing + " by=" + takeType + " delay=" + delayMode
                    + " sound=" + shutterSound + " ratio=" + previewRatio);
        }
    }

    public static final class FaceCount {
        private FaceCount() {
        }

        public static void log(int faceCount) {
            Debug.logInfo(TAG, "capture faces=" + faceCount);
        }
    }
}
