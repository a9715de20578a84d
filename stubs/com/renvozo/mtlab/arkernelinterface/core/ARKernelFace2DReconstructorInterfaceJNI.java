/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's AR kernel SDK: 2D face mesh data. Values are kept until {@link #reset()}.
 */
public class ARKernelFace2DReconstructorInterfaceJNI extends ARKernelInterfaceNativeBasicClass {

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

    public void setFace2DReconstructorType(int type) {
        put("type", type);
    }

    public void setFaceID(int index, int faceId) {
        put("faceId" + index, faceId);
    }

    public void setReconstructStandTextureCoordinates(int index, long handle) {
        put("standTexCoords" + index, handle);
    }

    public void setReconstructVertexs(int index, long handle) {
        put("vertexs" + index, handle);
    }

    public void setReconstructTextureCoordinates(int index, long handle) {
        put("texCoords" + index, handle);
    }

    public void setVertexNum(int index, int count) {
        put("vertexNum" + index, count);
    }

    public void setReconstructTriangleIndex(int index, long handle) {
        put("triangles" + index, handle);
    }

    public void setTriangleNum(int index, int count) {
        put("triangleNum" + index, count);
    }
}
