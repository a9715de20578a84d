package com.renvozo.makeupeditor.configuration;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARMouthType;

/**
 * Lip finishes offered in the lip panel; the native type is the id stored with a material (part
 * value 201).
 */
public enum MouthType {
    WATER(1, ARMouthType.WATER),
    MOIST(2, ARMouthType.MOIST),
    MATT(3, ARMouthType.MATT),
    BIT(4, ARMouthType.BIT);

    private final int nativeType;
    private final ARMouthType arMouthType;

    MouthType(int nativeType, ARMouthType arMouthType) {
        this.nativeType = nativeType;
        this.arMouthType = arMouthType;
    }

    public int getNativeType() {
        return nativeType;
    }

    public ARMouthType getARMouthType() {
        return arMouthType;
    }

    public static MouthType getDefault() {
        return WATER;
    }

    /** The finish with this native type, or the default. */
    public static MouthType get(int nativeType) {
        for (MouthType type : values()) {
            if (type.nativeType == nativeType) {
                return type;
            }
        }
        return getDefault();
    }
}
