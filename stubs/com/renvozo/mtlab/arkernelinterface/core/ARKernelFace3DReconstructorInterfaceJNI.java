/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's AR kernel SDK: 3D face mesh data. Values are kept until {@link #reset()}.
 */
public class ARKernelFace3DReconstructorInterfaceJNI extends ARKernelInterfaceNativeBasicClass {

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

    public void setIsWithoutCache(boolean withoutCache) {
        put("withoutCache", withoutCache);
    }

    public void setFaceID(int index, int faceId) {
        put("faceId" + index, faceId);
    }

    public void setHasFace3DReconstructorData(int index, boolean has) {
        put("has" + index, has);
    }

    public void setMeshTriangleNum(int index, int count) {
        put("triangleNum" + index, count);
    }

    public void setMeshTriangleWithoutLips(int index, int count) {
        put("triangleNoLips" + index, count);
    }

    public void setTextureCoordinatesV1(int index, long handle) {
        put("texV1" + index, handle);
    }

    public void setTextureCoordinatesV2(int index, long handle) {
        put("texV2" + index, handle);
    }

    public void setMeshVertexNum(int index, int count) {
        put("vertexNum" + index, count);
    }

    public void setReconstructVertexs(int index, long handle) {
        put("vertexs" + index, handle);
    }

    public void setTriangleIndex(int index, long handle) {
        put("triangles" + index, handle);
    }

    public void setVertexNormals(int index, long handle) {
        put("normals" + index, handle);
    }

    public void setCameraParam(int index, long handle) {
        put("camera" + index, handle);
    }

    public void setMatToNDC(int index, long handle) {
        put("ndc" + index, handle);
    }
}
