package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype;

/**
 * Face-lift sliders with their kernel parameter flags.
 */
public enum ARFaceLiftPart {
    SMOOTH(4353),
    WHITEN(4354),
    BIG_EYE(4609),
    THIN_FACE(4610),
    SMALL_FACE(4611),
    NARROW_FACE(4612),
    CHIN(4613),
    NOSE(4614),
    MOUTH(4615),
    EYE_DISTANCE(4616),
    HAIR_LINE(4617);

    private final int slideParamFlag;

    ARFaceLiftPart(int slideParamFlag) {
        this.slideParamFlag = slideParamFlag;
    }

    public int getSlideParamFlag() {
        return slideParamFlag;
    }
}
