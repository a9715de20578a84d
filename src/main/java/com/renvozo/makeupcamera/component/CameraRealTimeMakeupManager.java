package com.renvozo.makeupcamera.component;

/**
 * Real-time beauty settings of the selfie camera.
 */
public final class CameraRealTimeMakeupManager {

    private CameraRealTimeMakeupManager() {
    }

    /**
     * The face-lift and skin parts, in the order their strengths are kept in an int array.
     */
    public enum FaceLiftPart {
        THIN_FACE, SMOOTH, WHITEN, BIG_EYE, CHIN, NOSE, MOUTH, EYE_DISTANCE, SMALL_FACE, NARROW_FACE, HAIR_LINE
    }
}
