package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

import com.renvozo.makeup.library.arcorekit.edit.ar.kernel.ARKernelManager;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARMouthType;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

/**
 * Lip effect: parsed with the configuration of its lip finish, and adapted to the skin brightness.
 */
public class MouthPlistData extends GenericPlistData {

    /** Kernel flag of the skin brightness parameter. */
    public static final int FLAG_SKIN_BRIGHTNESS = 4865;

    private ARMouthType mouthType;
    private float skinBrightness;
    private boolean skinBrightnessSet;

    public void setMouthType(ARMouthType mouthType) {
        this.mouthType = mouthType;
    }

    public ARMouthType getMouthType() {
        return mouthType;
    }

    public void setSkinBrightness(float brightness) {
        this.skinBrightness = brightness;
        this.skinBrightnessSet = true;
    }

    @Override
    protected ARKernelPlistDataInterfaceJNI parse() {
        return ARKernelManager.getInstance().parseMtData(getPath(), getBasePath(), mouthType);
    }

    @Override
    protected void applySpecific() {
        super.applySpecific();
        if (skinBrightnessSet) {
            setSliders(FLAG_SKIN_BRIGHTNESS, skinBrightness);
        }
    }
}
