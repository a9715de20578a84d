package com.renvozo.makeupsenior.model;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARFaceLiftPart;
import com.renvozo.makeupsenior.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The face-lift panel's values: smoothing and whitening levels (0..100) and the shape sliders
 * (-100..100, 0 untouched), the part shown in the panel and whether the photo has one face.
 */
public class BeautyFaceLiftManager {

    public enum FaceLiftPart {
        SMOOTH(ARFaceLiftPart.SMOOTH, 60, "磨皮", R.string.beauty_face_lift_smooth),
        WHITEN(ARFaceLiftPart.WHITEN, 40, "美白", R.string.beauty_face_lift_whiten),
        BIG_EYE(ARFaceLiftPart.BIG_EYE, 0, "大眼", R.string.beauty_face_lift_big_eye),
        THIN_FACE(ARFaceLiftPart.THIN_FACE, 0, "瘦脸", R.string.beauty_face_lift_thin_face),
        SMALL_FACE(ARFaceLiftPart.SMALL_FACE, 0, "小脸", R.string.beauty_face_lift_small_face),
        NARROW_FACE(ARFaceLiftPart.NARROW_FACE, 0, "窄脸", R.string.beauty_face_lift_narrow_face),
        CHIN(ARFaceLiftPart.CHIN, 0, "下巴", R.string.beauty_face_lift_chin),
        NOSE(ARFaceLiftPart.NOSE, 0, "瘦鼻", R.string.beauty_face_lift_nose),
        MOUTH(ARFaceLiftPart.MOUTH, 0, "嘴型", R.string.beauty_face_lift_mouth),
        EYE_DISTANCE(ARFaceLiftPart.EYE_DISTANCE, 0, "眼距", R.string.beauty_face_lift_eye_distance),
        HAIR_LINE(ARFaceLiftPart.HAIR_LINE, 0, "发际线", R.string.beauty_face_lift_hair_line);

        private final ARFaceLiftPart arFaceLiftPart;
        private final int defaultValue;
        private final String statisticsValue;
        private final int nameRes;

        FaceLiftPart(ARFaceLiftPart arFaceLiftPart, int defaultValue, String statisticsValue, int nameRes) {
            this.arFaceLiftPart = arFaceLiftPart;
            this.defaultValue = defaultValue;
            this.statisticsValue = statisticsValue;
            this.nameRes = nameRes;
        }

        public ARFaceLiftPart getARFaceLiftPart() {
            return arFaceLiftPart;
        }

        public int getDefaultValue() {
            return defaultValue;
        }

        public String getStatisticsValue() {
            return statisticsValue;
        }

        /** The part's name shown in the panel. */
        public int getNameRes() {
            return nameRes;
        }
    }

    /**
     * A part's value and the value it started from.
     */
    public static class FaceLiftValue {
        public final int value;
        public final int baseValue;

        public FaceLiftValue(int value, int baseValue) {
            this.value = value;
            this.baseValue = baseValue;
        }

        @Override
        public String toString() {
            return value + "/" + baseValue;
        }
    }

    public static final int FACE_MODE_SINGLE = 1;
    public static final int FACE_MODE_MULTIPLE = 2;

    private static final BeautyFaceLiftManager INSTANCE = new BeautyFaceLiftManager();

    private final Map<FaceLiftPart, Integer> values = new EnumMap<>(FaceLiftPart.class);
    private final Map<FaceLiftPart, Integer> baseValues = new EnumMap<>(FaceLiftPart.class);
    private FaceLiftPart currentPart = FaceLiftPart.SMOOTH;
    private boolean singleFace = true;

    public static BeautyFaceLiftManager getInstance() {
        return INSTANCE;
    }

    public synchronized FaceLiftPart getCurrentPart() {
        return currentPart;
    }

    public synchronized void setCurrentItem(FaceLiftPart part) {
        if (part != null) {
            currentPart = part;
        }
    }

    public FaceLiftPart getFaceLiftItem(FaceLiftPart part) {
        return part;
    }

    public List<FaceLiftPart> getPartData() {
        return new ArrayList<>(Arrays.asList(FaceLiftPart.values()));
    }

    /** The stored value, or -1 when the part was never set. */
    public synchronized int getValue(FaceLiftPart part) {
        Integer value = values.get(part);
        return value == null ? -1 : value;
    }

    public synchronized void saveValue(FaceLiftPart part, int value) {
        values.put(part, value);
    }

    public int getDefaultValue(FaceLiftPart part) {
        return part.getDefaultValue();
    }

    /** The value the panel shows: the stored one, or the default. */
    public synchronized int getPartValue(FaceLiftPart part) {
        Integer value = values.get(part);
        return value == null ? getBaseLevel(part) : value;
    }

    /** The value a reset goes back to. */
    public synchronized int getResetValue(FaceLiftPart part) {
        return getBaseLevel(part);
    }

    public int getLevel(FaceLiftPart part) {
        return getPartValue(part);
    }

    public synchronized void setLevel(FaceLiftPart part, int level) {
        values.put(part, level);
    }

    public synchronized void setBaseLevel(FaceLiftPart part, int level) {
        baseValues.put(part, level);
    }

    private int getBaseLevel(FaceLiftPart part) {
        Integer base = baseValues.get(part);
        return base == null ? part.getDefaultValue() : base;
    }

    public synchronized void reset() {
        values.clear();
    }

    /** The panel's progress per part. */
    public synchronized HashMap<FaceLiftPart, Integer> getPartProgressMap() {
        HashMap<FaceLiftPart, Integer> map = new HashMap<>();
        for (FaceLiftPart part : FaceLiftPart.values()) {
            map.put(part, getPartValue(part));
        }
        return map;
    }

    public HashMap<FaceLiftPart, Integer> getLatestProgressMap() {
        return getPartProgressMap();
    }

    /** True when some part differs from its reset value, so the reset button is offered. */
    public synchronized boolean getResetState(Map<FaceLiftPart, Integer> progressMap) {
        if (progressMap == null) {
            return false;
        }
        for (Map.Entry<FaceLiftPart, Integer> entry : progressMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue() != getBaseLevel(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void setSingleFace(boolean singleFace) {
        this.singleFace = singleFace;
    }

    public synchronized int getFaceMode() {
        return singleFace ? FACE_MODE_SINGLE : FACE_MODE_MULTIPLE;
    }

    /** The values per part name, e.g. "BIG_EYE=20/0;...". */
    public synchronized String getFaceLiftState() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, FaceLiftValue> entry : getFaceLiftValues().entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
        }
        return builder.toString();
    }

    public synchronized HashMap<String, FaceLiftValue> getFaceLiftValues() {
        HashMap<String, FaceLiftValue> map = new HashMap<>();
        for (FaceLiftPart part : FaceLiftPart.values()) {
            map.put(part.name(), new FaceLiftValue(getPartValue(part), getBaseLevel(part)));
        }
        return map;
    }
}
