/*
 * Wraps a native face-data record reached through a handle made when the object is built. Face
 * count, detect size and, per face, rect, landmarks, angles, age, gender and race are written and
 * read through it. Each method forwards to a static native function with that handle, converting
 * RectF and PointF to and from flat float arrays, and the gender and race enums to and from
 * integer ids. The native record is released in finalize.
 */
package com.renvozo.core;

import android.graphics.PointF;
import android.graphics.RectF;

public class MTRtEffectFaceData {
    /**
     * Landmark type code for 2D points.
     */
    private static final int LANDMARK_TYPE_2D = 2;
    /**
     * Created by the field initializer, passed to every native call and released only in finalize,
     * so it stays valid until this object is finalized.
     */
    protected final long nativeInstance = nativeCreate();

    /**
     * Each constant carries the integer id used with native code, -1, 0 or 1; setGender sends the
     * id and getGender maps it back.
     */
    public enum RtEffectGender {
        UNDEFINE_GENDER(-1),
        FEMALE(0),
        MALE(1);
        
        public int id;

        private RtEffectGender(int id) {
            this.id = id;
        }

        /**
         * Returns a name matching the constant for ids -1, 0 and 1, and falls back to
         * Enum.toString for any other id.
         */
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
     * Same scheme as RtEffectGender, with ids from -1 to 2.
     */
    public enum RtEffectRace {
        UNDEFINE_SKIN_RACE(-1),
        BLACK_SKIN_RACE(0),
        WHITE_SKIN_RACE(1),
        YELLOW_SKIN_RACE(2);
        
        public int id;

        private RtEffectRace(int id) {
            this.id = id;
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

    private static native void finalizer(long instance);

    private static native void nativeClear(long instance);

    private static native long nativeCreate();

    private static native int nativeGetAge(long instance, int faceIndex);

    private static native int nativeGetDetectHeight(long instance);

    private static native int nativeGetDetectWidth(long instance);

    private static native int nativeGetFaceCount(long instance);

    private static native int nativeGetFaceID(long instance, int faceIndex);

    private static native float[] nativeGetFaceRect(long instance, int faceIndex);

    private static native int nativeGetGender(long instance, int faceIndex);

    private static native float[] nativeGetLandmark(long instance, int landmarkType, int faceIndex);

    private static native int nativeGetRace(long instance, int faceIndex);

    private static native void nativeSetAge(long instance, int faceIndex, int age);

    private static native void nativeSetDetectSize(long instance, int width, int height);

    private static native void nativeSetFaceCount(long instance, int faceCount);

    private static native void nativeSetFaceID(long instance, int faceIndex, int faceId);

    private static native void nativeSetFaceRect(long instance, int faceIndex, float[] rect);

    private static native void nativeSetGender(long instance, int faceIndex, int gender);

    private static native void nativeSetHasGlasses(long instance, int faceIndex, int hasGlasses);

    private static native boolean nativeSetLandmark(long instance, int landmarkType, int faceIndex, float[] coords);

    private static native boolean nativeSetLandmarkVisible(long instance, int landmarkType, int faceIndex, float[] visibility);

    private static native void nativeSetPitchAngle(long instance, int faceIndex, float angle);

    private static native void nativeSetRace(long instance, int faceIndex, int race);

    private static native void nativeSetRollAngle(long instance, int faceIndex, float angle);

    private static native void nativeSetYawAngle(long instance, int faceIndex, float angle);

    public MTRtEffectFaceData() {
    }

    /**
     * Exposes the raw handle to other native code; this object must stay reachable while the
     * handle is in use, because finalize frees it.
     */
    public long nativeInstance() {
        return this.nativeInstance;
    }

    public void clear() {
        nativeClear(this.nativeInstance);
    }

    public void setDetectSize(int width, int height) {
        nativeSetDetectSize(this.nativeInstance, width, height);
    }

    /**
     * toString reads faces at indices 0 to getFaceCount() - 1, the range the per-face methods are
     * used with.
     */
    public void setFaceCount(int faceCount) {
        nativeSetFaceCount(this.nativeInstance, faceCount);
    }

    public void setFaceID(int faceIndex, int faceId) {
        nativeSetFaceID(this.nativeInstance, faceIndex, faceId);
    }

    /**
     * Sends left, top, width and height rather than right and bottom, so RectF(10, 20, 110, 220)
     * becomes {10, 20, 100, 200}. A null rect leaves the native data unchanged.
     */
    public void setFaceRect(int faceIndex, RectF rectF) {
        if (rectF != null) {
            nativeSetFaceRect(this.nativeInstance, faceIndex, new float[]{rectF.left, rectF.top, rectF.width(), rectF.height()});
        }
    }

    /**
     * Flattens the points into x0, y0, x1, y1 and so on, so three points become six floats. A null
     * or empty array sends nothing, and a null element throws NullPointerException.
     */
    public void setFaceLandmark2D(PointF[] points, int faceIndex) {
        if (points != null && points.length > 0) {
            float[] coords = new float[(points.length * 2)];
            for (int index = 0; index < points.length; index++) {
                coords[index * 2] = points[index].x;
                coords[(index * 2) + 1] = points[index].y;
            }
            nativeSetLandmark(this.nativeInstance, LANDMARK_TYPE_2D, faceIndex, coords);
        }
    }

    /**
     * The array is passed through unchanged under the same 2D landmark type; a null or empty array
     * is ignored.
     */
    public void setFaceLandmark2DVisible(float[] visibility, int faceIndex) {
        if (visibility != null && visibility.length > 0) {
            nativeSetLandmarkVisible(this.nativeInstance, LANDMARK_TYPE_2D, faceIndex, visibility);
        }
    }

    public void setHasGlasses(int faceIndex, int hasGlasses) {
        nativeSetHasGlasses(this.nativeInstance, faceIndex, hasGlasses);
    }

    /**
     * Sends the enum's id, so UNDEFINE_GENDER becomes -1; a null enum throws NullPointerException.
     */
    public void setGender(int faceIndex, RtEffectGender rtEffectGender) {
        nativeSetGender(this.nativeInstance, faceIndex, rtEffectGender.id);
    }

    public void setAge(int faceIndex, int age) {
        nativeSetAge(this.nativeInstance, faceIndex, age);
    }

    /**
     * Sends the race id, from -1 for UNDEFINE_SKIN_RACE up to 2.
     */
    public void setRace(int faceIndex, RtEffectRace rtEffectRace) {
        nativeSetRace(this.nativeInstance, faceIndex, rtEffectRace.id);
    }

    public void setYawAngle(int faceIndex, float angle) {
        nativeSetYawAngle(this.nativeInstance, faceIndex, angle);
    }

    public void setPitchAngle(int faceIndex, float angle) {
        nativeSetPitchAngle(this.nativeInstance, faceIndex, angle);
    }

    public void setRollAngle(int faceIndex, float angle) {
        nativeSetRollAngle(this.nativeInstance, faceIndex, angle);
    }

    public int getFaceCount() {
        return nativeGetFaceCount(this.nativeInstance);
    }

    public int getFaceID(int faceIndex) {
        return nativeGetFaceID(this.nativeInstance, faceIndex);
    }

    public int getDetectWidth() {
        return nativeGetDetectWidth(this.nativeInstance);
    }

    public int getDetectHeight() {
        return nativeGetDetectHeight(this.nativeInstance);
    }

    /**
     * Reverses setFaceRect, so {10, 20, 100, 200} becomes RectF(10, 20, 110, 220). Returns null
     * unless the native array holds exactly four values.
     */
    public RectF getFaceRect(int faceIndex) {
        float[] rect = nativeGetFaceRect(this.nativeInstance, faceIndex);
        if (rect == null || rect.length != 4) {
            return null;
        }
        return new RectF(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3]);
    }

    /**
     * Pairs consecutive floats into points. Integer division drops a trailing unpaired value, so
     * seven floats give three points. Null or empty native data returns null.
     */
    public PointF[] getFaceLandmark2D(int faceIndex) {
        float[] coords = nativeGetLandmark(this.nativeInstance, LANDMARK_TYPE_2D, faceIndex);
        if (coords == null || coords.length <= 0) {
            return null;
        }
        PointF[] points = new PointF[(coords.length / 2)];
        for (int index = 0; index < coords.length / 2; index++) {
            points[index] = new PointF();
            points[index].x = coords[index * 2];
            points[index].y = coords[(index * 2) + 1];
        }
        return points;
    }

    public int getAge(int faceIndex) {
        return nativeGetAge(this.nativeInstance, faceIndex);
    }

    /**
     * Any code outside 0 to 2, including -1, maps to UNDEFINE_SKIN_RACE.
     */
    public RtEffectRace getRace(int faceIndex) {
        switch (nativeGetRace(this.nativeInstance, faceIndex)) {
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
     * Any code other than 0 or 1 maps to UNDEFINE_GENDER.
     */
    public RtEffectGender getGender(int faceIndex) {
        switch (nativeGetGender(this.nativeInstance, faceIndex)) {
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
        // The face count is read from native code again on every loop test.
        for (int i = 0; i < getFaceCount(); i++) {
            PointF[] landmarks = getFaceLandmark2D(i);
            // Only the landmark count and the first landmark are printed, and the landmark prints
            // as null when the face has none.
            str = str + "\n{\n  landmarks2D count: " + (landmarks == null ? 0 : landmarks.length) + "; landmarks2D: " + (landmarks == null || landmarks.length == 0 ? null : landmarks[0]) + ";\n  age: " + getAge(i) + "; race: " + getRace(i) + "; Gender: " + getGender(i) + ";\n}";
        }
        return str;
    }

    /**
     * Frees the native record when the garbage collector finalizes this object; super.finalize
     * runs even if the native call throws.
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
