/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's AR kernel SDK: preview size data. Values are kept until {@link #reset()}.
 */
public class ARKernelPreviewDataInterfaceJNI extends ARKernelInterfaceNativeBasicClass {

    private final Map<String, Object> mValues = new HashMap<>();

    protected void put(String key, Object value) {
        mValues.put(key, value);
    }

    public Object get(String key) {
        return mValues.get(key);
    }

    public void reset() {
        mValues.clear();
    }

    public void setPreviewSize(int width, int height) {
        put("previewSize", new int[]{width, height});
    }

    public void setPreviewResolution(int width, int height) {
        put("previewResolution", new int[]{width, height});
    }

    public void setIsCaptureFrame(boolean capture) {
        put("capture", capture);
    }
}
