// Stand-in for the maker's camera SDK (camera2 helpers): the sensor crop region for a zoom factor
// (1 = the whole active array, up to the device's maximum digital zoom).
package com.renvozo.library.camera.basecamera.v2.request;

import android.graphics.Rect;

public class ZoomRegion {
    private final Rect mSensor;
    private final float mMaxZoom;
    private volatile Rect mCrop;

    public ZoomRegion(Rect sensorSize, float maxZoom) {
        mSensor = sensorSize == null ? new Rect() : new Rect(sensorSize);
        mMaxZoom = Math.max(1f, maxZoom);
        mCrop = new Rect(mSensor);
    }

    /**
     * @return the zoom in use, the given one kept within 1 and the maximum zoom.
     */
    public float setZoom(float zoom) {
        float z = Math.max(1f, Math.min(mMaxZoom, zoom));
        int w = Math.round(mSensor.width() / z);
        int h = Math.round(mSensor.height() / z);
        int left = mSensor.left + (mSensor.width() - w) / 2;
        int top = mSensor.top + (mSensor.height() - h) / 2;
        mCrop = new Rect(left, top, left + w, top + h);
        return z;
    }

    public Rect getCropRegion() {
        return mCrop;
    }
}
