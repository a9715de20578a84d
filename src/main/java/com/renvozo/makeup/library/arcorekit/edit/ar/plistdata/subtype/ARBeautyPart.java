package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype;

/**
 * Beauty sub-parts with the kernel parameter flag and whether they take a slider and/or a switch.
 */
public enum ARBeautyPart {
    SMOOTH(4353, true, true),
    WHITEN(4354, true, true),
    SHARPEN(4355, true, false),
    REMOVE_POUCH(4356, true, true),
    BRIGHT_EYE(4357, true, true);

    private final int paramFlag;
    private final boolean slideSupported;
    private final boolean checkSupported;

    ARBeautyPart(int paramFlag, boolean slideSupported, boolean checkSupported) {
        this.paramFlag = paramFlag;
        this.slideSupported = slideSupported;
        this.checkSupported = checkSupported;
    }

    public int getParamFlag() {
        return paramFlag;
    }

    public boolean isSlideSupported() {
        return slideSupported;
    }

    public boolean isCheckSupported() {
        return checkSupported;
    }
}
