/*
 * Face lift data that stores a slider intensity for each face lift part. On apply it writes each
 * intensity to every slider control, across all part controls, whose flag equals that part's slide
 * flag. Setting any value marks this class's own dirty flag, and applySpecific runs only that
 * writing step.
 */
package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.dirty.DirtyFlags;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARFaceLiftPart;
import com.renvozo.makeup.library.arcorekit.util.CollectionUtils;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class FaceLiftPlistData extends PlistDataBase {

    private HashMap<ARFaceLiftPart, Float> sliderValues;
    private DirtyFlags dirtyFlags = new DirtyFlags();

    {
        sliderValues = new HashMap<>(ARFaceLiftPart.values().length);
    }

    /**
     * A repeated part overwrites its earlier intensity; parts are applied in hash map order.
     */
    public void setSliderValue(ARFaceLiftPart part, float intensity) {
        sliderValues.put(part, intensity);

        dirtyFlags.mark(1);
    }

    private void applyFaceIds() {
        if (!dirtyFlags.isMarked(1)) {
            return;
        }

        // Runs only for FACE_LIFT data, and only after setPlistDataInterface has supplied an
        // engine interface that has part controls.
        if (getType() == null || getType() != ARPlistDataType.FACE_LIFT) {
            return;
        }

        final ARKernelPlistDataInterfaceJNI plistDataInterface = getPlistDataInterface();
        if (plistDataInterface == null) {
            return;
        }

        ARKernelPartControlInterfaceJNI[] partControls = plistDataInterface.getPartControl();
        if (partControls == null) {
            return;
        }

        // Iterates a snapshot, so a setSliderValue call during dispatch does not disturb the loop.
        final HashMap<ARFaceLiftPart, Float> sliderValues = new HashMap<>(this.sliderValues);

        Set<ARFaceLiftPart> beautyParts = sliderValues.keySet();
        ArrayList<ARKernelParamSliderControlJNI> controls;

        for (ARFaceLiftPart beautyPart : beautyParts) {
            controls = getSliderControls(beautyPart.getSlideParamFlag());

            if (CollectionUtils.isEmpty(controls)) {
                continue;
            }

            for (ARKernelParamSliderControlJNI control : controls) {
                control.setCurrentValue(sliderValues.get(beautyPart));
                control.dispatch();
            }

        }
    }


    @Override
    protected void applySpecific() {
        applyFaceIds();
    }
}
