package com.renvozo.core;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Java handle for one native face-data object, created with the instance and released in finalize.
 * Per-face methods take the face index as their first int argument.
 */
public class MTRtEffectFaceData {
    /**
     * Landmark type code for 2D points; the landmark calls pass this same value as the literal 2.
     */
    private static final int LANDMARK_TYPE_2D = 2;
    /**
     * Initialized at the field, so every instance owns exactly one native object for its whole
     * life.
     */
    protected final long nativeInstance = nativeCreate();

    /**
     * id is the native code, not the ordinal. UNDEFINE_GENDER sends -1.
     */
    public enum RtEffectGender {
        UNDEFINE_GENDER(-1),
        FEMALE(0),
        MALE(1);
        
        public int id;

        private RtEffectGender(int i) {
            this.id = i;
        }

        public String toString() {
            if (this.id == -1) {
                return "UNDEFINE_GENDER";
            }
            if (this.id == 0) {
                return "FEMALE";
            }
            if (this.id == 1) {
                return "MALE";
            }
            return super.toString();
        }
    }

    /**
     * id is the native code, not the ordinal. UNDEFINE_SKIN_RACE sends -1.
     */
    public enum RtEffectRace {
        UNDEFINE_SKIN_RACE(-1),
        BLACK_SKIN_RACE(0),
        WHITE_SKIN_RACE(1),
        YELLOW_SKIN_RACE(2);
        
        public int id;

        private RtEffectRace(int i) {
            this.id = i;
        }

        public String toString() {
            if (this.id == -1) {
                return "UNDEFINE_SKIN_RACE";
            }
            if (this.id == 0) {
                return "BLACK_SKIN_RACE";
            }
            if (this.id == 1) {
                return "WHITE_SKIN_RACE";
            }
            if (this.id == 2) {
                return "YELLOW_SKIN_RACE";
            }
            return super.toString();
        }
    }

    private static native void finalizer(long j);

    private static native void nativeClear(long j);

    private static native long nativeCreate();

    private static native int nativeGetAge(long j, int i);

    private static native int nativeGetDetectHeight(long j);

    private static native int nativeGetDetectWidth(long j);

    private static native int nativeGetFaceCount(long j);

    private static native int nativeGetFaceID(long j, int i);

    private static native float[] nativeGetFaceRect(long j, int i);

    private static native int nativeGetGender(long j, int i);

    private static native float[] nativeGetLandmark(long j, int i, int i2);

    private static native int nativeGetRace(long j, int i);

    private static native void nativeSetAge(long j, int i, int i2);

    private static native void nativeSetDetectSize(long j, int i, int i2);

    private static native void nativeSetFaceCount(long j, int i);

    private static native void nativeSetFaceID(long j, int i, int i2);

    private static native void nativeSetFaceRect(long j, int i, float[] fArr);

    private static native void nativeSetGender(long j, int i, int i2);

    private static native void nativeSetHasGlasses(long j, int i, int i2);

    private static native boolean nativeSetLandmark(long j, int i, int i2, float[] fArr);

    private static native boolean nativeSetLandmarkVisible(long j, int i, int i2, float[] fArr);

    private static native void nativeSetPitchAngle(long j, int i, float f);

    private static native void nativeSetRace(long j, int i, int i2);

    private static native void nativeSetRollAngle(long j, int i, float f);

    private static native void nativeSetYawAngle(long j, int i, float f);

    public MTRtEffectFaceData() {
    }

    public long nativeInstance() {
        return this.nativeInstance;
    }

    public void clear() {
        nativeClear(this.nativeInstance);
    }

    public void setDetectSize(int i, int i2) {
        nativeSetDetectSize(this.nativeInstance, i, i2);
    }

    public void setFaceCount(int i) {
        nativeSetFaceCount(this.nativeInstance, i);
    }

    public void setFaceID(int i, int i2) {
        nativeSetFaceID(this.nativeInstance, i, i2);
    }

    /**
     * Native side takes left, top, width, height. For example, RectF(10, 20, 110, 70) is sent as
     * {10, 20, 100, 50}. A null rect leaves the native value unchanged.
     */
    public void setFaceRect(int i, RectF rectF) {
        if (rectF != null) {
            nativeSetFaceRect(this.nativeInstance, i, new float[]{rectF.left, rectF.top, rectF.width(), rectF.height()});
        }
    }

    /**
     * Points are flattened to x0, y0, x1, y1 and so on, so 3 points become 6 floats. Null or empty
     * arrays are ignored, and the native success flag is discarded.
     */
    public void setFaceLandmark2D(PointF[] pointFArr, int i) {
        if (pointFArr != null && pointFArr.length > 0) {
            float[] fArr = new float[(pointFArr.length * 2)];
            for (int i2 = 0; i2 < pointFArr.length; i2++) {
                fArr[i2 * 2] = pointFArr[i2].x;
                fArr[(i2 * 2) + 1] = pointFArr[i2].y;
            }
            nativeSetLandmark(this.nativeInstance, 2, i, fArr);
        }
    }

    /**
     * The visibility array is passed through unchanged. Null or empty arrays are ignored.
     */
    public void setFaceLandmark2DVisible(float[] fArr, int i) {
        if (fArr != null && fArr.length > 0) {
            nativeSetLandmarkVisible(this.nativeInstance, 2, i, fArr);
        }
    }

    public void setHasGlasses(int i, int i2) {
        nativeSetHasGlasses(this.nativeInstance, i, i2);
    }

    public void setGender(int i, RtEffectGender rtEffectGender) {
        nativeSetGender(this.nativeInstance, i, rtEffectGender.id);
    }

    public void setAge(int i, int i2) {
        nativeSetAge(this.nativeInstance, i, i2);
    }

    public void setRace(int i, RtEffectRace rtEffectRace) {
        nativeSetRace(this.nativeInstance, i, rtEffectRace.id);
    }

    public void setYawAngle(int i, float f) {
        nativeSetYawAngle(this.nativeInstance, i, f);
    }

    public void setPitchAngle(int i, float f) {
        nativeSetPitchAngle(this.nativeInstance, i, f);
    }

    public void setRollAngle(int i, float f) {
        nativeSetRollAngle(this.nativeInstance, i, f);
    }

    public int getFaceCount() {
        return nativeGetFaceCount(this.nativeInstance);
    }

    public int getFaceID(int i) {
        return nativeGetFaceID(this.nativeInstance, i);
    }

    public int getDetectWidth() {
        return nativeGetDetectWidth(this.nativeInstance);
    }

    public int getDetectHeight() {
        return nativeGetDetectHeight(this.nativeInstance);
    }

    /**
     * Reverses setFaceRect: {10, 20, 100, 50} becomes RectF(10, 20, 110, 70). Any result that is
     * not exactly 4 floats yields null.
     */
    public RectF getFaceRect(int i) {
        float[] nativeGetFaceRect = nativeGetFaceRect(this.nativeInstance, i);
        if (nativeGetFaceRect == null || nativeGetFaceRect.length != 4) {
            return null;
        }
        return new RectF(nativeGetFaceRect[0], nativeGetFaceRect[1], nativeGetFaceRect[0] + nativeGetFaceRect[2], nativeGetFaceRect[1] + nativeGetFaceRect[3]);
    }

    /**
     * Returns null when native has no landmarks. Integer division drops an odd trailing float, so
     * 7 floats give 3 points.
     */
    public PointF[] getFaceLandmark2D(int i) {
        float[] nativeGetLandmark = nativeGetLandmark(this.nativeInstance, 2, i);
        if (nativeGetLandmark == null || nativeGetLandmark.length <= 0) {
            return null;
        }
        PointF[] pointFArr = new PointF[(nativeGetLandmark.length / 2)];
        for (int i2 = 0; i2 < nativeGetLandmark.length / 2; i2++) {
            pointFArr[i2] = new PointF();
            pointFArr[i2].x = nativeGetLandmark[i2 * 2];
            pointFArr[i2].y = nativeGetLandmark[(i2 * 2) + 1];
        }
        return pointFArr;
    }

    public int getAge(int i) {
        return nativeGetAge(this.nativeInstance, i);
    }

    /**
     * Native codes outside 0 to 2 map to UNDEFINE_SKIN_RACE.
     */
    public RtEffectRace getRace(int i) {
        switch (nativeGetRace(this.nativeInstance, i)) {
            case 0:
                return RtEffectRace.BLACK_SKIN_RACE;
            case 1:
                return RtEffectRace.WHITE_SKIN_RACE;
            case 2:
                return RtEffectRace.YELLOW_SKIN_RACE;
            default:
                return RtEffectRace.UNDEFINE_SKIN_RACE;
        }
    }

    /**
     * Native codes other than 0 and 1 map to UNDEFINE_GENDER.
     */
    public RtEffectGender getGender(int i) {
        switch (nativeGetGender(this.nativeInstance, i)) {
            case 0:
                return RtEffectGender.FEMALE;
            case 1:
                return RtEffectGender.MALE;
            default:
                return RtEffectGender.UNDEFINE_GENDER;
        }
    }

    /**
     * Each face triggers several native reads, and the landmark array is fetched once per face.
     */
    public String toString() {
        String str = "\nfaceCount: " + getFaceCount() + "\ndetect image width: " + getDetectWidth() + "; height: " + getDetectHeight();
        for (int i = 0; i < getFaceCount(); i++) {
            PointF[] landmarks = getFaceLandmark2D(i);
            str = str + "\n{\n  landmarks2D count: " + (landmarks == null ? 0 : landmarks.length) + "; landmarks2D: " + (landmarks == null || landmarks.length == 0 ? null : landmarks[0]) + ";\n  age: " + getAge(i) + "; race: " + getRace(i) + "; Gender: " + getGender(i) + ";\n}";
        }
        return str;
    }

    /**
     * This class has no other release path, so the native object lives until the instance is
     * finalized. The finally block makes super.finalize run even if the native release throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            finalizer(this.nativeInstance);
        } finally {
            super.finalize();
        }
    }
}
