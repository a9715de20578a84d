/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for the maker's AR kernel SDK: an on/off parameter.
 */
public class ARKernelParamCheckControlJNI extends ARKernelParamControlJNI {

    private boolean mPendingValue;
    private boolean mCurrentValue;

    public ARKernelParamCheckControlJNI(int paramFlag, boolean defaultValue) {
        super(paramFlag);
        mPendingValue = defaultValue;
        mCurrentValue = defaultValue;
    }

    public void setCurrentValue(boolean value) {
        mPendingValue = value;
    }

    public boolean getCurrentValue() {
        return mCurrentValue;
    }

    @Override
    protected void onDispatch() {
        mCurrentValue = mPendingValue;
    }
}
