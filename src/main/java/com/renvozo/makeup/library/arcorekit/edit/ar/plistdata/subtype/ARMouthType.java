package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype;

/**
 * Lip finishes; the index picks the configuration inside a mouth .mtdata file.
 */
public enum ARMouthType {
    WATER(0),
    MOIST(1),
    MATT(2),
    BIT(3);

    private final int configIndex;

    ARMouthType(int configIndex) {
        this.configIndex = configIndex;
    }

    public int getConfigIndex() {
        return configIndex;
    }
}
