/*
 * Converts face detection output into the calls the native face interface expects. toOrientation
 * maps camera facing and rotation to the kernel's orientation code. feedFaces writes the count,
 * then ID, rectangle, 2D landmarks, age and gender for each face, using the face's position in the
 * detection array as its index. One float buffer is kept between calls and reused for every face's
 * landmarks.
 */
package com.renvozo.makeup.library.arcorekit.edit.ar.kernel;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI;

/**
 * 负责将面部数据灌给引擎<br/>
 */

public class FaceDataFeeder {
    private float[] landmarkBuffer;

    /**
     * 根据面部朝向，将Library的方向描述，翻译为引擎的方向描述
     * @see ARKernelFaceInterfaceJNI
     */
    public int toOrientation(final boolean isFrontCamera, final int rotation) {
        final int orientation;

        // Rotations 0, 180 and 270 have their own codes; every other value, 90 included, takes the
        // default branch, so a front camera at 90 gives 1 and a back camera gives 5.
        switch (rotation) {
            case 0:
                orientation = isFrontCamera ? 2 : 6;
                break;
            case 180:
                orientation = isFrontCamera ? 4 : 8;
                break;
            case 270:
                orientation = isFrontCamera ? 3 : 7;
                break;
            default:
                orientation = isFrontCamera ? 1 : 5;
                break;
        }

        return orientation;
    }

    /**
     * 将面部数据灌给引擎
     */
    public boolean feedFaces(final FaceDetectionResult faceDetectionResult,
                             final ARKernelFaceInterfaceJNI dataInterface) {
        if (faceDetectionResult == null || dataInterface == null) {
            return false;
        }

        final FaceDetectionResult.DetectedFace[] detectedFaces = faceDetectionResult.getFaces();

        if (detectedFaces == null) {
            return false;
        }

        // The count is set before any per-face data, and an empty array still sets a count of zero
        // and returns true.
        dataInterface.setFaceCount(detectedFaces.length);

        FaceDetectionResult.DetectedFace detectedFace;
        RectF faceRect;
        PointF[] landmarks2d;

        for (int i = 0; i < detectedFaces.length; i++) {
            detectedFace = detectedFaces[i];

            // 人脸ID
            dataInterface.setFaceID(i, detectedFace.getFaceId());

            // 人脸矩形
            faceRect = detectedFace.getFaceRect();
            // The rectangle goes in as left, top, width, height; getFaceRect and getPoints must
            // not return null here, or the loop throws.
            dataInterface.setFaceRect(i, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());

            // 人脸关键点
            landmarks2d = detectedFace.getPoints();
            dataInterface.setPointCount2D(i, landmarks2d.length);

            if (landmarks2d.length > 0) {
                // Reallocated only when the point count changes; 68 points need 136 floats, with x
                // at even and y at odd indices.
                if (landmarkBuffer == null || landmarkBuffer.length != landmarks2d.length * 2) {
                    landmarkBuffer = new float[landmarks2d.length * 2];
                }
                for (int j = 0; j < landmarks2d.length; j++) {
                    landmarkBuffer[j * 2] = landmarks2d[j].x;
                    landmarkBuffer[j * 2 + 1] = landmarks2d[j].y;
                }
                dataInterface.setFacialLandmark2D(i, landmarkBuffer);
            }

            // 人脸年龄
            dataInterface.setAge(i, detectedFace.getAge());

            // 人脸性别
            final int gender;
            // Genders 1 and 2 pass through unchanged; any other value is sent as 3.
            switch (detectedFace.getGender()) {
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = 3;
                    break;
            }
            dataInterface.setGender(i, gender);

        }

        return true;
    }

}
