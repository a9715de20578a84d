/*
 * Hair data that lets the caller override the hair midline points and otherwise reads them back
 * from the kernel. After setHairMidPoints, the stored array is both what getHairMidPoints returns
 * and what apply writes to every static part control. Before that call, getHairMidPoints asks the
 * first static part control.
 */
package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.dirty.DirtyFlags;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

/**
 * 毛发
 */

public class HairPlistData extends GenericPlistData {

    private float[] hairMidPoints;
    private DirtyFlags dirtyFlags = new DirtyFlags();

    /**
     * 设置头发中线点数组
     * @param hairMidPoints 中线点数组
     */
    public void setHairMidPoints(float[] hairMidPoints) {
        this.hairMidPoints = hairMidPoints;

        dirtyFlags.mark(1);
    }

    public float[] getHairMidPoints() {
        // Once set locally, the stored array is returned even if it is null.
        if (dirtyFlags.isMarked(1)) {
            return hairMidPoints;
        }

        ARKernelPartControlInterfaceJNI[] partControls = getPartControls();
        if (partControls == null) {
            return null;
        }

        // Returns from the first static part control found; gives null when there is none or when
        // no engine interface is set.
        for (ARKernelPartControlInterfaceJNI partControl : partControls) {

            if (partControl instanceof ARKernelStaticPartControlInterfaceJNI) {
                final ARKernelStaticPartControlInterfaceJNI staticPartControl = (ARKernelStaticPartControlInterfaceJNI) partControl;

                return staticPartControl.getHairMidPoints();
            }
        }

        return null;
    }


    private void applyHairMidPoints() {
        if (!dirtyFlags.isMarked(1)) {
            return;
        }

        final ARKernelPartControlInterfaceJNI[] partControls = getPartControls();
        if (partControls == null) {
            return;
        }

        final float[] hairMidPoints = this.hairMidPoints;

        for (ARKernelPartControlInterfaceJNI partControl : partControls) {

            if (partControl instanceof ARKernelStaticPartControlInterfaceJNI) {
                ARKernelStaticPartControlInterfaceJNI staticPartControl = (ARKernelStaticPartControlInterfaceJNI) partControl;

                // Each static part control receives the same array reference.
                staticPartControl.setHairMidPoints(hairMidPoints);
            }
        }

    }

    @Override
    protected void applySpecific() {
        super.applySpecific();

        applyHairMidPoints();
    }

}
