/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;

/**
 * Stand-in for the maker's AR kernel SDK: a static (image based) part, which also carries the eye
 * shadow layer type and the hair middle line.
 */
public class ARKernelStaticPartControlInterfaceJNI extends ARKernelPartControlInterfaceJNI {

    private final int mEyeShadowType;
    private float[] mHairMidPoints;

    public ARKernelStaticPartControlInterfaceJNI(int partType, int eyeShadowType,
                                                 ARKernelParamControlJNI[] paramControls) {
        super(partType, paramControls);
        mEyeShadowType = eyeShadowType;
    }

    public int getEyeShadowType() {
        return mEyeShadowType;
    }

    public float[] getHairMidPoints() {
        return mHairMidPoints;
    }

    public void setHairMidPoints(float[] hairMidPoints) {
        mHairMidPoints = hairMidPoints == null ? null : hairMidPoints.clone();
    }
}
