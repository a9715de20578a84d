/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for the maker's AR kernel SDK: a slider parameter.
 */
public class ARKernelParamSliderControlJNI extends ARKernelParamControlJNI {

    private float mPendingValue;
    private float mCurrentValue;

    public ARKernelParamSliderControlJNI(int paramFlag, float defaultValue) {
        super(paramFlag);
        mPendingValue = defaultValue;
        mCurrentValue = defaultValue;
    }

    public void setCurrentValue(float value) {
        mPendingValue = value;
    }

    public float getCurrentValue() {
        return mCurrentValue;
    }

    @Override
    protected void onDispatch() {
        mCurrentValue = mPendingValue;
    }
}
