/*
 * Converts a face detector result into a FaceDetectionResult. It copies the frame width and height
 * and, for each face in order, its ID, bounds, landmark points and roll, yaw and pitch angles.
 * Age, gender and race are turned into plain integer codes. A null result or null face array
 * yields null, and an empty face array yields a result with zero faces.
 */
package com.renvozo.makeup.library.camerakit.util;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public class FaceResultConverter {

    public static com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult convertFaceResult(MTFaceResult mtFaceResult) {
        if (mtFaceResult == null || mtFaceResult.faces == null) {
            return null;
        }
        // The output array matches the input in length and order, so index i refers to the same
        // face in both.
        com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult.DetectedFace[] detectedFaces =
                new com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult.DetectedFace[mtFaceResult.faces.length];

        for (int i = 0; i < mtFaceResult.faces.length; i++) {
            MTFace face = mtFaceResult.faces[i];
            // Each entry of faces is read without a null check, so every entry must be non-null.
            detectedFaces[i] = new com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult.DetectedFace(face.ID, face.faceBounds, face.facePoints,
                    face.rollAngle, face.yawAngle, face.pitchAngle,
                    extractAge(face), convertGender(face), convertRace(face));
        }

        // size is read without a check, so it must be non-null whenever faces is.
        return new com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult(mtFaceResult.size.width, mtFaceResult.size.height, detectedFaces);
    }

    private static int extractAge(MTFace mtFace) {
        // -1 marks a missing age object, and otherwise the detector's value passes through
        // unchanged.
        return mtFace.age == null ? -1 : mtFace.age.value;
    }

    // Maps the detector's gender index to the result's gender code; 0 when absent or unrecognised
    private static int convertGender(MTFace mtFace) {
        if (mtFace.gender == null) {
            return 0;
        }

        // For example, top 0 becomes 2 and top 1 becomes 1, while top 4 falls through to return 0.
        switch (mtFace.gender.top) {
            case 0:
                return 2;
            case 1:
                return 1;
            default:
                break;
        }

        return 0;
    }

    // Maps the detector's race index to the result's race code; 0 when absent or unrecognised
    private static int convertRace(MTFace mtFace) {
        if (mtFace.race == null) {
            return 0;
        }

        // For example, top 0 becomes 2, top 1 becomes 3 and top 2 becomes 1, while top 5 falls
        // through to return 0.
        switch (mtFace.race.top) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 1;
            default:
                break;
        }

        return 0;
    }
}
