package com.renvozo.makeup.library.arcorekit.edit.ar;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.HairPlistData;

/**
 * Parameters kept apart from the effect list: the hair colour effect and its alpha.
 */
public class ARParamsHolder {

    private HairPlistData hairParams;
    private float alpha = 1f;

    public void setHairParams(HairPlistData hairParams) {
        this.hairParams = hairParams;
    }

    public HairPlistData getHairParams() {
        return hairParams;
    }

    /**
     * Sets the hair effect.
     */
    public void setPlistData(HairPlistData plistData) {
        this.hairParams = plistData;
        if (plistData != null) {
            plistData.setAlpha(alpha);
        }
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (hairParams != null) {
            hairParams.setAlpha(alpha);
        }
    }

    public float getAlpha() {
        return alpha;
    }
}
