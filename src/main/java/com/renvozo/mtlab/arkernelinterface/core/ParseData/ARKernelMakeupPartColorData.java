/*
 * Wraps a native makeup colour record, reached through a long handle, and mirrors its alpha, RGBA
 * values and per-part opacity in Java fields. Getters re-read each value from the native side and
 * cache it, while setters write through to native. The handle is either created fresh or adopted
 * from an existing native instance, and finalize releases it only if clearData has not already
 * done so.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParseData;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

/**
 * 美妆单个部分颜色处理功能，包括对颜色的透明度、基本信息、渲染颜色（色值、颜色的透明度）的数据处理
 */

public class ARKernelMakeupPartColorData extends ARKernelInterfaceNativeBasicClass {

    private long colorID = 0;                           // 颜色ID
    private int defaultAlpha = 100;                     // 透明度值
    private float opacity = 1.0f;                       // 以一个 Part 为单位设置的整体透明度
    private float[] RGBA = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Set by clearData so that finalize does not free the handle a second time.
     */
    private boolean nativeReleased = false;
    private final long nativeInstance;

    //从已有的底层实例创建，并读取其透明度、色值和整体透明度
    public ARKernelMakeupPartColorData(long nativeLipInfo)
    {
        nativeInstance = nativeLipInfo;
        // The adopted instance's values overwrite the field defaults straight away.
        defaultAlpha = nGetMakeupColorAlpha(nativeInstance);
        RGBA = nGetMakeupColorRGBA(nativeInstance);
        opacity = nGetMakeupColorOpacity(nativeInstance);
    }

    public ARKernelMakeupPartColorData()
    {
        // The field defaults (alpha 100, opaque white, opacity 1) stay Java-side only and are not
        // pushed to the new native record.
        nativeInstance = nCreate();
    }

    //底层是否解析出颜色信息
    public boolean isParseSuccess(){
        return nHaveColor(nativeInstance);
    }

    //释放底层颜色数据
    public void clearData()
    {
        nFinalizer(nativeInstance);
        nativeReleased = true;
    }

    private static native long nCreate();

    private static native void nSetMakeupColorRGBA(long lipInfo, float[] RGBA);

    private static native float[] nGetMakeupColorRGBA(long lipInfo);

    private static native void nSetMakeupColorAlpha(long lipInfo, int alpha);

    private static native int nGetMakeupColorAlpha(long lipInfo);

    private static native boolean nHaveColor(long lipInfo);

    private static native void nFinalizer(long lipInfo);

    private static native void nSetMakeupColorOpacity(long lipInfo, float opacity);

    private static native float nGetMakeupColorOpacity(long lipInfo);

    public int getAlpha()
    {
        // Reads from native on every call, so the returned value reflects any native-side change
        // rather than the cached field.
        defaultAlpha = nGetMakeupColorAlpha(nativeInstance);
        return defaultAlpha;
    }

    public void setOpacity(float opacity)
    {
        this.opacity = opacity;
        nSetMakeupColorOpacity(nativeInstance, opacity);
    }

    public float getOpacity()
    {
        opacity = nGetMakeupColorOpacity(nativeInstance);
        return opacity;
    }

    public void setColorID(long colorID) {
        // The colour ID lives only in Java, and no native call receives it.
        this.colorID = colorID;
    }

    public long getColorID() {
        return colorID;
    }

    public void setRGBA(float[] RGBA){
        nSetMakeupColorRGBA(nativeInstance,RGBA);
        // The array is kept by reference until the next getRGBA replaces it with the one native
        // returns.
        this.RGBA = RGBA;
    }

    public float[] getRGBA() {
        RGBA = nGetMakeupColorRGBA(nativeInstance);
        return RGBA;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (!nativeReleased) {
                clearData();
            }
        } finally {
            super.finalize();
        }
    }
}
