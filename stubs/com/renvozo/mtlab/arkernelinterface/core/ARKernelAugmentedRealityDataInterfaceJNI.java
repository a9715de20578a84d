/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's AR kernel SDK: device and camera state. Values are kept until {@link #reset()}.
 */
public class ARKernelAugmentedRealityDataInterfaceJNI extends ARKernelInterfaceNativeBasicClass {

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

    public void setDataSourceType(int type) {
        put("sourceType", type);
    }

    public void setIsFrontCamera(boolean front) {
        put("front", front);
    }

    public void setDeviceOrientationType(int orientation) {
        put("orientation", orientation);
    }

    public void setGyroscopeQuaternionData(float x, float y, float z, float w) {
        put("gyro", new float[]{x, y, z, w});
    }
}
