package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype;

/**
 * Eye shadow layers; the type matches the static part's eye shadow type.
 */
public enum AREyeShadowColor {
    BASE(1),
    MAIN(2),
    SHADE(3),
    SHINE(4);

    private final int eyeShadowType;

    AREyeShadowColor(int eyeShadowType) {
        this.eyeShadowType = eyeShadowType;
    }

    public int getEyeShadowType() {
        return eyeShadowType;
    }
}
