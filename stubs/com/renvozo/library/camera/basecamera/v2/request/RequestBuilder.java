// Stand-in for the maker's camera SDK (camera2 helpers): the source of the request builders of a
// session (the preview template unless told otherwise).
package com.renvozo.library.camera.basecamera.v2.request;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import com.renvozo.library.camera.basecamera.v2.control.RequestTemplateFactory;

public class RequestBuilder {
    private final RequestTemplateFactory mFactory;

    public RequestBuilder(RequestTemplateFactory factory) {
        mFactory = factory;
    }

    public CaptureRequest.Builder create() throws CameraAccessException {
        return create(CameraDevice.TEMPLATE_PREVIEW);
    }

    public CaptureRequest.Builder create(int template) throws CameraAccessException {
        return mFactory.create(template);
    }
}
