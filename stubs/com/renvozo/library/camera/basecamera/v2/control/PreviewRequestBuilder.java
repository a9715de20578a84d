// Stand-in for the maker's camera SDK (camera2 helpers): the preview request's base, with the
// focus mode, focus and metering areas, exposure and stabilization read from their holders each
// time a request is built.
package com.renvozo.library.camera.basecamera.v2.control;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;

import com.renvozo.library.camera.basecamera.v2.param.ValueHolder;
import com.renvozo.library.camera.basecamera.v2.request.RequestBuilder;

public class PreviewRequestBuilder {
    private final RequestBuilder mRequestBuilder;
    private ValueHolder<String> mFocusMode;
    private ValueHolder<MeteringRectangle[]> mFocusAreas;
    private ValueHolder<MeteringRectangle[]> mMeteringAreas;
    private ValueHolder<Integer> mExposure;
    private ValueHolder<Boolean> mStabilization;

    public PreviewRequestBuilder(RequestBuilder requestBuilder) {
        mRequestBuilder = requestBuilder;
    }

    public void bindParameters(ValueHolder<String> focusMode, ValueHolder<MeteringRectangle[]> focusAreas,
                               ValueHolder<MeteringRectangle[]> meteringAreas, ValueHolder<Integer> exposure,
                               ValueHolder<Boolean> stabilization) {
        mFocusMode = focusMode;
        mFocusAreas = focusAreas;
        mMeteringAreas = meteringAreas;
        mExposure = exposure;
        mStabilization = stabilization;
    }

    public CaptureRequest.Builder createBuilder(int template) throws CameraAccessException {
        return mRequestBuilder.create(template);
    }

    public void configure(CaptureRequest.Builder builder) {
        if (mFocusMode != null) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, toAfMode(mFocusMode.get()));
        }
        if (mFocusAreas != null && mFocusAreas.get() != null) {
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, mFocusAreas.get());
        }
        if (mMeteringAreas != null && mMeteringAreas.get() != null) {
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, mMeteringAreas.get());
        }
        if (mExposure != null && mExposure.get() != null) {
            builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, mExposure.get());
        }
        if (mStabilization != null && mStabilization.get() != null) {
            builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, mStabilization.get()
                    ? CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON
                    : CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
        }
    }

    /** Camera1 focus mode names to camera2 AF modes. */
    public static int toAfMode(String focusMode) {
        if ("auto".equals(focusMode)) {
            return CameraMetadata.CONTROL_AF_MODE_AUTO;
        } else if ("macro".equals(focusMode)) {
            return CameraMetadata.CONTROL_AF_MODE_MACRO;
        } else if ("continuous-video".equals(focusMode)) {
            return CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
        } else if ("continuous-picture".equals(focusMode)) {
            return CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
        } else if ("edof".equals(focusMode)) {
            return CameraMetadata.CONTROL_AF_MODE_EDOF;
        }
        return CameraMetadata.CONTROL_AF_MODE_OFF;
    }
}
