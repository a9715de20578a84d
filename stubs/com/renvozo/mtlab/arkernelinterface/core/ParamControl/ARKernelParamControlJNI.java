/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for the maker's AR kernel SDK: one adjustable parameter of a part. A value set is
 * pending until {@link #dispatch()} makes it current.
 */
public class ARKernelParamControlJNI {

    private final int mParamFlag;
    private int mDispatchCount;

    public ARKernelParamControlJNI(int paramFlag) {
        mParamFlag = paramFlag;
    }

    public int getParamFlag() {
        return mParamFlag;
    }

    public void dispatch() {
        mDispatchCount++;
        onDispatch();
    }

    public int getDispatchCount() {
        return mDispatchCount;
    }

    protected void onDispatch() {
    }
}
