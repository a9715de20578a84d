/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the maker's AR kernel SDK: one parsed effect configuration (.mtdata plist). It is
 * built by {@link ARKernelInterfaceJNI#parserMTDataConfiguration} from the file's content.
 */
public class ARKernelPlistDataInterfaceJNI extends ARKernelInterfaceNativeBasicClass {

    private final String mPath;
    private final boolean mParseSuccess;
    private final int mDefaultAlpha;
    private final Set<Integer> mNeedDataTypes;
    private final ARKernelPartControlInterfaceJNI[] mPartControls;
    private boolean mApply = true;

    ARKernelPlistDataInterfaceJNI(String path, boolean parseSuccess, int defaultAlpha, Set<Integer> needDataTypes,
                                  ARKernelPartControlInterfaceJNI[] partControls) {
        mPath = path;
        mParseSuccess = parseSuccess;
        mDefaultAlpha = defaultAlpha;
        mNeedDataTypes = needDataTypes == null ? Collections.<Integer>emptySet() : needDataTypes;
        mPartControls = partControls;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isParseSuccess() {
        return mParseSuccess;
    }

    public int getDefaultAlpha() {
        return mDefaultAlpha;
    }

    public boolean GetIsNeedDataType(int type) {
        return mNeedDataTypes.contains(type);
    }

    public ARKernelPartControlInterfaceJNI[] getPartControl() {
        return mPartControls;
    }

    public void setApply(boolean apply) {
        mApply = apply;
    }

    public boolean isApply() {
        return mApply;
    }
}
