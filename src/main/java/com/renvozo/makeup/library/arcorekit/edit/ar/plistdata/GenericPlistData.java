package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.dirty.DirtyFlags;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ExtraPlistData;
import com.renvozo.makeup.library.arcorekit.util.CollectionUtils;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;

import java.util.ArrayList;

/**
 * A makeup part effect with an intensity, a part alpha, an optional colour and the skin tone it
 * adapts to.
 */
public class GenericPlistData extends PlistDataBase {

    /** Kernel flag of the colour parameter. */
    public static final int FLAG_COLOR = 16385;
    /** Kernel flag of the skin tone parameter. */
    public static final int FLAG_SKIN_TONE = 4864;
    /** Kernel flag of the part alpha parameter when the type has none of its own. */
    public static final int FLAG_ALPHA = 4096;

    private static final int DIRTY_INTENSITY = 1;
    private static final int DIRTY_COLOR = 2;
    private static final int DIRTY_SKIN = 4;

    private final DirtyFlags dirtyFlags = new DirtyFlags();
    private float intensity = 1f;
    private float alpha = 1f;
    private ExtraPlistData extra;
    private float skinTone;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        dirtyFlags.mark(DIRTY_INTENSITY);
    }

    public float getIntensity() {
        return intensity;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        dirtyFlags.mark(DIRTY_INTENSITY);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setExtra(ExtraPlistData extra) {
        this.extra = extra;
        dirtyFlags.mark(DIRTY_COLOR);
    }

    public void setColorData(ExtraPlistData colorData) {
        setExtra(colorData);
    }

    public ExtraPlistData getExtra() {
        return extra;
    }

    public void setSkinTone(float skinTone) {
        this.skinTone = skinTone;
        dirtyFlags.mark(DIRTY_SKIN);
    }

    /**
     * Pushes the part visibility to the kernel now when it is attached, and returns this data.
     */
    public GenericPlistData applyPartVisible() {
        if (getPlistDataInterface() != null) {
            apply();
        }
        return this;
    }

    @Override
    protected void applySpecific() {
        if (dirtyFlags.isMarked(DIRTY_INTENSITY)) {
            int flag = getType() == null || getType().getPartAlphaParamFlag() == 0
                    ? FLAG_ALPHA : getType().getPartAlphaParamFlag();
            setSliders(flag, intensity * alpha);
        }
        if (dirtyFlags.isMarked(DIRTY_SKIN)) {
            setSliders(FLAG_SKIN_TONE, skinTone);
        }
        if (dirtyFlags.isMarked(DIRTY_COLOR) && extra != null && !extra.isInvalid()) {
            ArrayList<ARKernelParamColorControlJNI> controls = getColorControls(FLAG_COLOR);
            if (!CollectionUtils.isEmpty(controls)) {
                for (ARKernelParamColorControlJNI control : controls) {
                    control.setCurrentRGBAValue(extra.getColor());
                    control.dispatch();
                }
            }
        }
    }

    protected void setSliders(int flag, float value) {
        ArrayList<ARKernelParamSliderControlJNI> controls = getSliderControls(flag);
        if (CollectionUtils.isEmpty(controls)) {
            return;
        }
        for (ARKernelParamSliderControlJNI control : controls) {
            control.setCurrentValue(value);
            control.dispatch();
        }
    }
}
