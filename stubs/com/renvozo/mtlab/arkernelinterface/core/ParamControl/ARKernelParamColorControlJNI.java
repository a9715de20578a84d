/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for the maker's AR kernel SDK: a colour parameter (rgba, 0..1).
 */
public class ARKernelParamColorControlJNI extends ARKernelParamControlJNI {

    private float[] mPendingValue;
    private float[] mCurrentValue;

    public ARKernelParamColorControlJNI(int paramFlag, float[] defaultValue) {
        super(paramFlag);
        mPendingValue = defaultValue;
        mCurrentValue = defaultValue;
    }

    public void setCurrentRGBAValue(float[] rgba) {
        mPendingValue = rgba == null ? null : rgba.clone();
    }

    public float[] getCurrentRGBAValue() {
        return mCurrentValue;
    }

    @Override
    protected void onDispatch() {
        mCurrentValue = mPendingValue;
    }
}
