// Stand-in for the maker's camera SDK (camera2 helpers): runs one auto-focus pass (trigger,
// follow the AF state, report) on the command executor.
package com.renvozo.library.camera.basecamera.v2.control;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;

import com.renvozo.library.camera.basecamera.v2.param.ValueHolder;
import com.renvozo.library.camera.basecamera.v2.request.CameraSession;
import com.renvozo.library.camera.basecamera.v2.request.RequestConfig;

import java.util.concurrent.Executor;

public class AutoFocusController {
    private final Executor mExecutor;
    private final CameraSession mSession;
    private final RequestConfig mPreviewRequest;
    private final ValueHolder<MeteringRectangle[]> mFocusAreas;
    private final ValueHolder<MeteringRectangle[]> mMeteringAreas;
    private final FocusStateTracker mTracker;
    private final FocusStateTracker.Callback mCallback;

    public AutoFocusController(Executor executor, CameraSession session, RequestConfig previewRequest,
                               ValueHolder<MeteringRectangle[]> focusAreas,
                               ValueHolder<MeteringRectangle[]> meteringAreas, FocusStateTracker.Callback callback) {
        mExecutor = executor;
        mSession = session;
        mPreviewRequest = previewRequest;
        mFocusAreas = focusAreas;
        mMeteringAreas = meteringAreas;
        mCallback = callback;
        mTracker = new FocusStateTracker(callback);
    }

    public void start() {
        mTracker.reset();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestConfig trigger = new RequestConfig(mPreviewRequest);
                    for (android.view.Surface s : mPreviewRequest.getTargets()) {
                        trigger.addTarget(s);
                    }
                    trigger.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
                    if (mFocusAreas.get() != null) {
                        trigger.set(CaptureRequest.CONTROL_AF_REGIONS, mFocusAreas.get());
                    }
                    if (mMeteringAreas.get() != null) {
                        trigger.set(CaptureRequest.CONTROL_AE_REGIONS, mMeteringAreas.get());
                    }
                    trigger.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                    mSession.capture(trigger, CameraDevice.TEMPLATE_PREVIEW, mTracker);
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.onFocusDone(false);
                    }
                }
            }
        });
    }

    public void cancel() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestConfig cancel = new RequestConfig(mPreviewRequest);
                    for (android.view.Surface s : mPreviewRequest.getTargets()) {
                        cancel.addTarget(s);
                    }
                    cancel.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    mSession.capture(cancel, CameraDevice.TEMPLATE_PREVIEW, null);
                } catch (Exception ignore) {
                }
            }
        });
    }
}
