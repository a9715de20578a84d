/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's AR kernel SDK: image data pushed to the kernel. Values are kept until {@link #reset()}.
 */
public class ARKernelImageDataInterfaceJNI extends ARKernelInterfaceNativeBasicClass {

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

    public void pushImageData(int sourceType, int flipMode, byte[] data, int width, int height, int stride,
                              int orientation) {
        put("image", new Object[]{sourceType, flipMode, data, width, height, stride, orientation});
    }

    public void pushImageDataWithByteBuffer(int sourceType, int flipMode, java.nio.ByteBuffer data, int width,
                                            int height, int stride, int orientation) {
        put("image", new Object[]{sourceType, flipMode, data, width, height, stride, orientation});
    }

    /**
     * The stand-in keeps no gray image slots, so -1 (no slot) is answered.
     */
    public int pushSourceGrayImageData(byte[] data, int width, int height, int stride, int rowStride) {
        return -1;
    }

    public void setImageValidRect(int index, int left, int top, int width, int height) {
        put("validRect" + index, new int[]{left, top, width, height});
    }
}
