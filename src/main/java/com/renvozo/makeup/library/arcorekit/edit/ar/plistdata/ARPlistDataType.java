package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

/**
 * Kinds of AR effect data. The flag is the kernel parameter flag of the part's alpha slider
 * (0 when the part has none).
 */
public enum ARPlistDataType {
    MAKEUP_FIRST(0),
    MAKEUP_BACK(0),
    FOUNDATION(4097),
    MOUTH(4098),
    BLUSHER(4099),
    EYEBROW(4100),
    EYESHADOW(4101),
    BRONZERS(4102),
    EYE_PUPIL(4103),
    ACCESSORIES(4104),
    DOUBLE_EYELID(4105),
    EYELINER(4106),
    EYELASH(4107),
    HAIR(4108),
    WATERMARK(0),
    BEAUTY(4109),
    FACE_LIFT(0),
    REMOVE_SPOTS(0),
    REMOVE_EYEBROWS(0),
    ERASER_START(0),
    ERASER_END(0),
    HAIR_DAUB(0),
    HALF_FACE(0),
    OTHER(0);

    private final int partAlphaParamFlag;

    ARPlistDataType(int partAlphaParamFlag) {
        this.partAlphaParamFlag = partAlphaParamFlag;
    }

    public int getPartAlphaParamFlag() {
        return partAlphaParamFlag;
    }
}
