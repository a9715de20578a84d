package com.renvozo.makeup.library.arcorekit.detection;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Faces found in one image: the image size and, per face, its box, landmarks, angles and
 * attributes.
 */
public class FaceDetectionResult {

    private final int width;
    private final int height;
    private final DetectedFace[] faces;

    public FaceDetectionResult(int width, int height, DetectedFace[] faces) {
        this.width = width;
        this.height = height;
        this.faces = faces;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public DetectedFace[] getFaces() {
        return faces;
    }

    public int getFaceCount() {
        return faces == null ? 0 : faces.length;
    }

    public static class DetectedFace {

        private final int faceId;
        private final RectF faceRect;
        private final PointF[] points;
        private final float rollAngle;
        private final float yawAngle;
        private final float pitchAngle;
        private final int age;
        private final int gender;
        private final int attribute;
        private float[] reconstructParam;
        private int reconstructOption;

        /**
         * @param attribute a further attribute code of the face (race or light status, as the
         *                  producer defines it)
         */
        public DetectedFace(int faceId, RectF faceRect, PointF[] points, float rollAngle, float yawAngle,
                            float pitchAngle, int age, int gender, int attribute) {
            this.faceId = faceId;
            this.faceRect = faceRect == null ? new RectF() : faceRect;
            this.points = points == null ? new PointF[0] : points;
            this.rollAngle = rollAngle;
            this.yawAngle = yawAngle;
            this.pitchAngle = pitchAngle;
            this.age = age;
            this.gender = gender;
            this.attribute = attribute;
        }

        public int getFaceId() {
            return faceId;
        }

        public RectF getFaceRect() {
            return faceRect;
        }

        public PointF[] getPoints() {
            return points;
        }

        public float getRollAngle() {
            return rollAngle;
        }

        public float getYawAngle() {
            return yawAngle;
        }

        public float getPitchAngle() {
            return pitchAngle;
        }

        public int getAge() {
            return age;
        }

        public int getGender() {
            return gender;
        }

        public int getAttribute() {
            return attribute;
        }

        public float[] getReconstructParam() {
            return reconstructParam;
        }

        public void setReconstructParam(float[] reconstructParam) {
            this.reconstructParam = reconstructParam;
        }

        public int getReconstructOption() {
            return reconstructOption;
        }

        public void setReconstructOption(int reconstructOption) {
            this.reconstructOption = reconstructOption;
        }
    }
}
