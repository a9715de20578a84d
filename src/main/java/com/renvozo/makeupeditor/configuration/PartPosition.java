package com.renvozo.makeupeditor.configuration;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;

/**
 * Makeup part positions. The value is the part id the materials and the part panel use (colour
 * parts carry their own ids, e.g. 601 for the blusher colour); the dict name is the part's folder
 * under MakeUpMaterial/SmallPartPlist/{MakeUpPart|RealtimePart}/.
 */
public enum PartPosition {
    UNKNOWN(0, "Unknown", null),
    FOUNDATION(1, "Foundation", ARPlistDataType.FOUNDATION),
    MOUTH(2, "Mouth", ARPlistDataType.MOUTH),
    BLUSHER(3, "Blusher", ARPlistDataType.BLUSHER),
    EYE_BROW(4, "EyeBrow", ARPlistDataType.EYEBROW),
    EYE_SHADOW(5, "EyeShadow", ARPlistDataType.EYESHADOW),
    BRONZERS(6, "Bronzers", ARPlistDataType.BRONZERS),
    EYE_PUPIL(7, "EyePupil", ARPlistDataType.EYE_PUPIL),
    ACCESSORIES(8, "Accessories", ARPlistDataType.ACCESSORIES),
    DOUBLE_EYELID(9, "DoubleEyelid", ARPlistDataType.DOUBLE_EYELID),
    EYE_LINER(10, "EyeLiner", ARPlistDataType.EYELINER),
    EYE_LASH(11, "EyeLash", ARPlistDataType.EYELASH),
    HAIR(12, "Hair", ARPlistDataType.HAIR),
    MAKEUP_FIRST(13, "MakeupFirst", ARPlistDataType.MAKEUP_FIRST),
    MAKEUP_BACK(14, "MakeupBack", ARPlistDataType.MAKEUP_BACK),
    BEAUTY_DEGREE(15, "BeautyDegree", ARPlistDataType.BEAUTY),
    AR(16, "AR", null),
    WATERMARK(17, "Watermark", ARPlistDataType.WATERMARK),
    EYE_DECORATE(18, "EyeDecorate", ARPlistDataType.ACCESSORIES),
    HEADWEAR(19, "Headwear", ARPlistDataType.ACCESSORIES),
    EARDROP(20, "Eardrop", ARPlistDataType.ACCESSORIES),
    EYE_BROW_COLOR(401, "EyeBrowColor", ARPlistDataType.EYEBROW),
    BLUSHER_COLOR(601, "BlusherColor", ARPlistDataType.BLUSHER),
    EYE_LINER_COLOR(1001, "EyeLinerColor", ARPlistDataType.EYELINER),
    EYE_LASH_COLOR(1101, "EyeLashColor", ARPlistDataType.EYELASH);

    private final int value;
    private final String dictName;
    private final ARPlistDataType arPlistDataType;

    PartPosition(int value, String dictName, ARPlistDataType arPlistDataType) {
        this.value = value;
        this.dictName = dictName;
        this.arPlistDataType = arPlistDataType;
    }

    public int getValue() {
        return value;
    }

    /**
     * The value the effect engine uses; the same numbering as {@link #getValue()}.
     */
    public int getNativeValue() {
        return value;
    }

    public String getDictName() {
        return dictName;
    }

    public ARPlistDataType getARPlistDataType() {
        return arPlistDataType;
    }

    /** The position with this part value, or UNKNOWN. */
    public static PartPosition get(int value) {
        for (PartPosition position : values()) {
            if (position.value == value) {
                return position;
            }
        }
        return UNKNOWN;
    }

    /** The position with this native value, or UNKNOWN. */
    public static PartPosition getByNativeValue(int nativeValue) {
        return get(nativeValue);
    }
}
