package com.renvozo.makeupfacedetector.util;

import com.renvozo.makeupfacedetector.FaceDetectResult;
import com.renvozo.makeupfacedetector.FaceSelector;

public class FaceUtils {

    /**
     * The main face: the widest one, or null when there is none.
     */
    public static FaceDetectResult.FaceInfo getMainFace(FaceDetectResult.FaceInfo[] faces) {
        return FaceSelector.LARGEST.select(faces);
    }
}
