/*
 * Eye shadow data that stores an RGBA color for each eye shadow region and writes it to the kernel
 * on apply. setColor records the color and marks it dirty. applySpecific first runs the inherited
 * steps, then matches each stored region to the static part controls of the same eye shadow type
 * and sets every color control of those parts.
 */
package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.dirty.DirtyFlags;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.AREyeShadowColor;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 眼影
 */

public class EyeShadowPlistData extends GenericPlistData {

    /**
     * Holds the caller's arrays as given, so changing an array after setColor changes what the
     * next apply sends; a later setColor for the same region replaces the earlier entry.
     */
    private HashMap<AREyeShadowColor, float[]> colorMap;
    private DirtyFlags dirtyFlags = new DirtyFlags();

    {
        colorMap = new HashMap<>(AREyeShadowColor.values().length);
    }

    /**
     * 设置眼影颜色
     * @param eyeShadowColor 眼影颜色枚举
     * @param color 颜色，rgba
     */
    public void setColor(AREyeShadowColor eyeShadowColor, float[] color) {
        colorMap.put(eyeShadowColor, color);

        dirtyFlags.mark(1);
    }

    private void applyEyeShadowColors() {
        if (!dirtyFlags.isMarked(1)) {
            return;
        }

        // Runs only for EYESHADOW data.
        if (getType() == null || getType() != ARPlistDataType.EYESHADOW) {
            return;
        }

        final ARKernelPartControlInterfaceJNI[] partControls = getPartControls();
        if (partControls == null) {
            return;
        }

        final HashMap<AREyeShadowColor, float[]> colorMap = new HashMap<>(this.colorMap);

        ArrayList<ARKernelParamColorControlJNI> paramColorControls;
        float[] rgba;

        Set<AREyeShadowColor> keySet = colorMap.keySet();
        int eyeShadowType;

        for (AREyeShadowColor eyeShadowColor : keySet) {

            for (ARKernelPartControlInterfaceJNI partControl : partControls) {

                // Only static part controls carry an eye shadow type; other part controls are
                // passed over.
                if (partControl instanceof ARKernelStaticPartControlInterfaceJNI) {
                    ARKernelStaticPartControlInterfaceJNI staticPartControl = (ARKernelStaticPartControlInterfaceJNI) partControl;

                    eyeShadowType = staticPartControl.getEyeShadowType();

                    if (eyeShadowColor.getEyeShadowType() == eyeShadowType) {

                        rgba = colorMap.get(eyeShadowColor);

                        // 只收集当前部位的颜色控件
                        paramColorControls = new ArrayList<>();
                        // Collecting from this part alone, rather than through findControls, keeps
                        // one region's color off the color controls of the other regions.
                        collectControls(staticPartControl, FLAG_COLOR, ARKernelParamColorControlJNI.class, paramColorControls);

                        for (ARKernelParamColorControlJNI paramColorControl : paramColorControls) {
                            paramColorControl.setCurrentRGBAValue(rgba);
                            paramColorControl.dispatch();
                        }
                    }

                }

            }

        }

    }

    @Override
    protected void applySpecific() {
        super.applySpecific();

        applyEyeShadowColors();
    }

}
