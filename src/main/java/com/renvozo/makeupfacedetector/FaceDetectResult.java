package com.renvozo.makeupfacedetector;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Faces detected in one image, with the image size the coordinates refer to.
 */
public class FaceDetectResult {

    private final int width;
    private final int height;
    private final int orientation;
    private final FaceInfo[] faces;

    public FaceDetectResult(int width, int height, int orientation, FaceInfo[] faces) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.faces = faces;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public FaceInfo[] getFaces() {
        return faces;
    }

    public int getFaceCount() {
        return faces == null ? 0 : faces.length;
    }

    /**
     * One face: its box and landmarks in image pixels, head angles and attributes.
     */
    public static class FaceInfo {

        private final int faceId;
        private final RectF faceBounds;
        private final PointF[] facePoints;
        private final int supportWidth;
        private final int supportHeight;
        private final float yawAngle;
        private final float pitchAngle;
        private final float rollAngle;
        private final int faceLight;
        private final int age;
        private final int gender;
        private final int race;
        private final boolean glasses;
        private final boolean eyesClosed;

        public FaceInfo(int faceId, RectF faceBounds, PointF[] facePoints, int supportWidth, int supportHeight,
                        float yawAngle, float pitchAngle, float rollAngle, int faceLight, int age, int gender, int race,
                        boolean glasses, boolean eyesClosed) {
            this.faceId = faceId;
            this.faceBounds = faceBounds == null ? new RectF() : faceBounds;
            this.facePoints = facePoints == null ? new PointF[0] : facePoints;
            this.supportWidth = supportWidth;
            this.supportHeight = supportHeight;
            this.yawAngle = yawAngle;
            this.pitchAngle = pitchAngle;
            this.rollAngle = rollAngle;
            this.faceLight = faceLight;
            this.age = age;
            this.gender = gender;
            this.race = race;
            this.glasses = glasses;
            this.eyesClosed = eyesClosed;
        }

        public int getFaceId() {
            return faceId;
        }

        public RectF getFaceBounds() {
            return faceBounds;
        }

        public PointF[] getFacePoints() {
            return facePoints;
        }

        public int getSupportWidth() {
            return supportWidth;
        }

        public int getSupportHeight() {
            return supportHeight;
        }

        public float getYawAngle() {
            return yawAngle;
        }

        public float getPitchAngle() {
            return pitchAngle;
        }

        public float getRollAngle() {
            return rollAngle;
        }

        /** The engine's face light value (mean luminance 0..255, -1 when unknown). */
        public int getLightStatus() {
            return faceLight;
        }

        /** Same value as {@link #getLightStatus()}. */
        public int getBrightness() {
            return faceLight;
        }

        public int getAge() {
            return age;
        }

        public int getGender() {
            return gender;
        }

        public int getRace() {
            return race;
        }

        public boolean hasGlasses() {
            return glasses;
        }

        public boolean isEyesClosed() {
            return eyesClosed;
        }

        /** The box normalised to the image size (0..1). */
        public RectF getNormalizedBounds() {
            if (supportWidth <= 0 || supportHeight <= 0) {
                return new RectF(faceBounds);
            }
            return new RectF(faceBounds.left / supportWidth, faceBounds.top / supportHeight,
                    faceBounds.right / supportWidth, faceBounds.bottom / supportHeight);
        }
    }
}
