// Stand-in for the maker's camera SDK (camera2 helpers): a capture session with the requests it
// repeats (by kind: 1 = preview) and its single captures.
package com.renvozo.library.camera.basecamera.v2.request;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.SparseArray;

public class CameraSession {
    private final Handler mHandler;
    private final CameraCaptureSession mSession;
    private final SparseArray<RequestConfig> mRepeating = new SparseArray<>();
    private CameraCaptureSession.CaptureCallback mRepeatingCallback;

    public CameraSession(Handler handler, CameraCaptureSession session) {
        mHandler = handler;
        mSession = session;
    }

    public void setRepeatingCallback(CameraCaptureSession.CaptureCallback callback) {
        mRepeatingCallback = callback;
    }

    public synchronized void setRepeatingRequest(int kind, RequestConfig config) throws CameraAccessException {
        mRepeating.put(kind, config);
        mSession.setRepeatingRequest(config.build(CameraDevice.TEMPLATE_PREVIEW), mRepeatingCallback, mHandler);
    }

    public void capture(RequestConfig config, int template, CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException {
        CaptureRequest request = config.build(template);
        mSession.capture(request, callback, mHandler);
    }

    public synchronized void clearRequests() throws CameraAccessException {
        mRepeating.clear();
        mSession.stopRepeating();
    }

    public void stopRepeating() throws CameraAccessException {
        mSession.stopRepeating();
    }

    public void abortCaptures() throws CameraAccessException {
        mSession.abortCaptures();
    }

    public void close() {
        mSession.close();
    }
}
