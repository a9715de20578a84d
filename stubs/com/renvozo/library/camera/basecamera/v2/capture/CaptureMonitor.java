// Stand-in for the maker's camera SDK (camera2 helpers): turns the callbacks of one still capture
// into started / completed / aborted.
package com.renvozo.library.camera.basecamera.v2.capture;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public class CaptureMonitor extends CameraCaptureSession.CaptureCallback {
    public interface Listener {
        void onCaptureStarted();

        void onCaptureCompleted(boolean success);

        void onCaptureAborted();
    }

    private final Listener mListener;

    public CaptureMonitor(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        if (mListener != null) {
            mListener.onCaptureStarted();
        }
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        if (mListener != null) {
            mListener.onCaptureCompleted(true);
        }
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        if (mListener != null) {
            mListener.onCaptureCompleted(false);
        }
    }

    @Override
    public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        if (mListener != null) {
            mListener.onCaptureAborted();
        }
    }
}
