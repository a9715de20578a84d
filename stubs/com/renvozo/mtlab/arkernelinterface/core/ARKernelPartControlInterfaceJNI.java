/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;

/**
 * Stand-in for the maker's AR kernel SDK: one part of a parsed configuration, with the faces it
 * applies to, its visibility and its parameters.
 */
public class ARKernelPartControlInterfaceJNI {

    private final int mPartType;
    private final ARKernelParamControlJNI[] mParamControls;
    private int[] mFaceIds = new int[0];
    private boolean mVisible = true;

    public ARKernelPartControlInterfaceJNI(int partType, ARKernelParamControlJNI[] paramControls) {
        mPartType = partType;
        mParamControls = paramControls;
    }

    public int getPartType() {
        return mPartType;
    }

    public void setFaceIDs(int[] faceIds) {
        mFaceIds = faceIds == null ? new int[0] : faceIds.clone();
    }

    public int[] getFaceIDs() {
        return mFaceIds;
    }

    public void setPartControlVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isPartControlVisible() {
        return mVisible;
    }

    public ARKernelParamControlJNI[] getParamControl() {
        return mParamControls;
    }
}
