/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's AR kernel SDK: face data fed to the kernel. Values are kept until {@link #reset()}.
 */
public class ARKernelFaceInterfaceJNI extends ARKernelInterfaceNativeBasicClass {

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

    public void setFaceCount(int count) {
        put("faceCount", count);
    }

    public void setFaceID(int index, int faceId) {
        put("faceId" + index, faceId);
    }

    public void setFaceRect(int index, float left, float top, float width, float height) {
        put("faceRect" + index, new float[]{left, top, width, height});
    }

    public void setPointCount2D(int index, int count) {
        put("pointCount" + index, count);
    }

    public void setFacialLandmark2D(int index, float[] landmarks) {
        put("landmarks" + index, landmarks == null ? null : landmarks.clone());
    }

    public void setAge(int index, int age) {
        put("age" + index, age);
    }

    public void setGender(int index, int gender) {
        put("gender" + index, gender);
    }
}
