/*
 * Translates face results between three forms: the engine's MTFaceResult into the detector's
 * FaceDetectResult, and that into the arcore FaceDetectionResult. toFaceDetectResult walks the
 * engine faces in order and copies geometry and angles. Through the private helpers it turns
 * optional attribute objects into plain ints or booleans, and a missing attribute becomes 0 or
 * false. toArcoreResult then copies a subset of each FaceInfo, again keeping face order, so index
 * i in one result is index i in the next.
 */
package com.renvozo.makeupfacedetector;

import com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTFaceAction;

public class FaceResultConverter {

    public static FaceDetectResult toFaceDetectResult(MTFaceResult faceDetectResult) {
        // A null result or null face array yields null, while an empty array yields a result with
        // zero faces.
        if (faceDetectResult == null || faceDetectResult.faces == null) return null;

        // The result-wide image size is stored both in each FaceInfo and in the returned result.
        int supportWidth = faceDetectResult.size.width;
        int supportHeight = faceDetectResult.size.height;
        FaceDetectResult.FaceInfo[] faceInfoList = new FaceDetectResult.FaceInfo[faceDetectResult.faces.length];

        for (int faceIndex = 0; faceIndex < faceDetectResult.faces.length; faceIndex++) {
            MTFace mtFace = faceDetectResult.faces[faceIndex];
            boolean isFaceClosedEye = eyesClosed(mtFace);
            FaceDetectResult.FaceInfo faceInfo = new FaceDetectResult.FaceInfo(mtFace.ID,
                                                                               mtFace.faceBounds,
                                                                               mtFace.facePoints,
                                                                               supportWidth,
                                                                               supportHeight,
                                                                               mtFace.yawAngle,
                                                                               mtFace.pitchAngle,
                                                                               mtFace.rollAngle,
                                                                               mtFace.faceLight,
                                                                               ageOf(mtFace),
                                                                               genderOf(mtFace),
                                                                               raceOf(mtFace),
                                                                               hasGlasses(mtFace),
                                                                               isFaceClosedEye);
            faceInfoList[faceIndex] = faceInfo;
        }
        return new FaceDetectResult(supportWidth, supportHeight, faceDetectResult.orientation, faceInfoList);
    }

    /**
     * Reports 0 when the engine supplied no age.
     */
    private static int ageOf(MTFace mtFace) {
        return mtFace.age == null ? 0 : mtFace.age.value;
    }

    private static int genderOf(MTFace mtFace) {
        if (mtFace.gender == null) return 0;
        // Engine class 0 becomes 2 and class 1 stays 1; any other class, like a missing gender,
        // becomes 0.
        switch (mtFace.gender.top) {

            case 0:
                return 2;
            case 1:
                return 1;
            default:
                return 0;
        }
    }

    private static int raceOf(MTFace mtFace) {
        if (mtFace.race == null) return 0;
        // Remaps the engine's top race class: 0 to 2, 1 to 3, 2 to 1, and any other value or a
        // missing race to 0.
        switch (mtFace.race.top) {

            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static boolean hasGlasses(MTFace mtFace) {
        // Only glasses types 1 and 2 count; type 0, any other type, or missing glasses data gives
        // false.
        return mtFace.glasses != null && mtFace.glasses.type != null &&
            (mtFace.glasses.type.top == 1 || mtFace.glasses.type.top == 2);
    }

    private static boolean eyesClosed(MTFace mtFace) {
        MTFaceAction faceAction = mtFace.faceAction;
        if (faceAction == null) return false;
        // Both eyes must be flagged closed, so a single closed eye reads as open.
        return mtFace.faceAction.isLeftEyeClose && mtFace.faceAction.isRightEyeClose;
    }

    public static FaceDetectionResult toArcoreResult(FaceDetectResult result) {
        if (result == null || result.getFaces() == null) return null;
        FaceDetectionResult.DetectedFace[] faceList = new FaceDetectionResult.DetectedFace[result.getFaces().length];
        for (int i = 0; i < result.getFaces().length; ++i) {
            FaceDetectResult.FaceInfo faceInfo = result.getFaces()[i];
            int gender = 0;
            // Values 1 and 2 pass through and every other gender code collapses to 0.
            switch (faceInfo.getGender()) {
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = 0;
                    break;
            }

            int lightStatus = faceInfo.getLightStatus();
            // Every branch writes back the value it matched, and unmatched values are left as
            // read, so the light status reaches DetectedFace unchanged.
            switch (lightStatus) {
                case 0:
                    lightStatus = 0;
                    break;
                case 1:
                    lightStatus = 1;
                    break;
                case 2:
                    lightStatus = 2;
                    break;
                case 3:
                    lightStatus = 3;
                    break;
            }
            // The angles go in as roll, yaw, pitch, which differs from the yaw, pitch, roll order
            // used when FaceInfo was built.
            FaceDetectionResult.DetectedFace tmpFace = new FaceDetectionResult.DetectedFace(faceInfo.getFaceId(),
                                                                                            faceInfo.getFaceBounds(),
                                                                                            faceInfo.getFacePoints(),
                                                                                            faceInfo.getRollAngle(),
                                                                                            faceInfo.getYawAngle(),
                                                                                            faceInfo.getPitchAngle(),
                                                                                            faceInfo.getAge(),
                                                                                            gender,
                                                                                            lightStatus);
            faceList[i] = tmpFace;
        }

        // Only width and height carry over; the orientation kept in FaceDetectResult is not passed
        // to this constructor.
        return new FaceDetectionResult(result.getWidth(), result.getHeight(), faceList);
    }
}
