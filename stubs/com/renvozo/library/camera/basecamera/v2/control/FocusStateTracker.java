// Stand-in for the maker's camera SDK (camera2 helpers): follows the auto-focus state in capture
// results and reports once whether focus locked.
package com.renvozo.library.camera.basecamera.v2.control;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public class FocusStateTracker extends CameraCaptureSession.CaptureCallback {
    public interface Callback {
        void onFocusDone(boolean success);
    }

    private final Callback mCallback;
    private boolean mDone;

    public FocusStateTracker(Callback callback) {
        mCallback = callback;
    }

    public synchronized void reset() {
        mDone = false;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Integer state = result.get(CaptureResult.CONTROL_AF_STATE);
        if (state == null) {
            finish(true);
        } else if (state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                || state == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
            finish(true);
        } else if (state == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                || state == CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED) {
            finish(false);
        }
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request,
                                android.hardware.camera2.CaptureFailure failure) {
        finish(false);
    }

    private void finish(boolean success) {
        synchronized (this) {
            if (mDone) {
                return;
            }
            mDone = true;
        }
        if (mCallback != null) {
            mCallback.onFocusDone(success);
        }
    }
}
