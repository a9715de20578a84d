/*
 * Deprecated beauty effect data that pushes stored switch values, one strength value and per-part
 * slider values into the kernel's parameter controls during apply. applySpecific runs three steps
 * in a fixed order: check controls, then strength sliders, then part sliders. Each step runs only
 * when its own mark is set on this class's DirtyFlags, which are separate from the marks kept by
 * PlistDataBase.
 */
package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.dirty.DirtyFlags;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARBeautyPart;
import com.renvozo.makeup.library.arcorekit.util.CollectionUtils;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 美颜
 */
@Deprecated
public class BeautyPlistData extends PlistDataBase {

    // 1、首先看是否需要更新效果
    // 2、如果有脏属性，更新到底层

    private HashMap<ARBeautyPart, Boolean> boolValues;
    /**
     * Slider values keyed by beauty part; only parts that report slide support are applied.
     */
    private HashMap<ARBeautyPart, Float> floatValues;

    private DirtyFlags dirtyFlags = new DirtyFlags();

    {
        boolValues = new HashMap<>(ARBeautyPart.values().length);
        floatValues = new HashMap<>(ARBeautyPart.values().length);
    }

    /**
     * Single value written to every slider that matches the current type's part alpha flag.
     */
    private float strength;

    private void applyFaceIds() {
        if (!dirtyFlags.isMarked(1)) {
            return;
        }

        if (getType() == null) {
            return;
        }
        // A flag of 0 means the type has no alpha slider, so nothing is written.
        final int flag = getType().getPartAlphaParamFlag();
        if (flag == 0) {
            return;
        }

        final ArrayList<ARKernelParamSliderControlJNI> controls = getSliderControls(flag);
        if (CollectionUtils.isEmpty(controls)) {
            return;
        }

        for (ARKernelParamSliderControlJNI control : controls) {
            control.setCurrentValue(this.strength);
            control.dispatch();
        }
    }

    private void applyPartVisible() {
        if (!dirtyFlags.isMarked(4)) {
            return;
        }

        // The loop walks a copy, so changes to the field map while controls dispatch do not
        // disturb iteration.
        HashMap<ARBeautyPart, Float> floats = new HashMap<>(this.floatValues);

        Set<ARBeautyPart> beautyParts = floats.keySet();
        ArrayList<ARKernelParamSliderControlJNI> controls;

        for (ARBeautyPart beautyPart : beautyParts) {
            if (!beautyPart.isSlideSupported()) {
                continue;
            }

            controls = getSliderControls(beautyPart.getParamFlag());
            if (CollectionUtils.isEmpty(controls)) {
                continue;
            }

            for (ARKernelParamSliderControlJNI control : controls) {
                control.setCurrentValue(floats.get(beautyPart));
                control.dispatch();
            }

        }
    }

    private void applyBoolValues() {
        if (!dirtyFlags.isMarked(2)) {
            return;
        }

        HashMap<ARBeautyPart, Boolean> booleans = new HashMap<>(this.boolValues);

        Set<ARBeautyPart> beautyParts = booleans.keySet();
        ArrayList<ARKernelParamCheckControlJNI> controls;

        for (ARBeautyPart beautyPart : beautyParts) {

            controls = getCheckControls(beautyPart.getParamFlag());
            // A part is skipped when it does not support check controls or when no check control
            // carries its flag.
            if (!beautyPart.isCheckSupported() || CollectionUtils.isEmpty(controls)) {
                continue;
            }

            for (ARKernelParamCheckControlJNI control : controls) {
                control.setCurrentValue(booleans.get(beautyPart));
                control.dispatch();
            }

        }
    }

    @Override
    protected void applySpecific() {
        applyBoolValues();

        applyFaceIds();

        applyPartVisible();
    }

}
