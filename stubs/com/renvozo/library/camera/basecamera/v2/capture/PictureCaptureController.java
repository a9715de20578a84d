// Stand-in for the maker's camera SDK (camera2 helpers): takes a still picture in the prepared
// session with the flash mode in use and the picture's JPEG orientation.
package com.renvozo.library.camera.basecamera.v2.capture;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import com.renvozo.library.camera.basecamera.v2.param.ValueHolder;
import com.renvozo.library.camera.basecamera.v2.request.CameraSession;
import com.renvozo.library.camera.basecamera.v2.request.RequestConfig;

import java.util.concurrent.Executor;

public class PictureCaptureController {
    private final Executor mExecutor;
    private final ValueHolder<String> mFlashMode;
    private CameraSession mSession;
    private RequestConfig mPictureRequest;
    private RequestConfig mPreviewRequest;
    private PictureProcessor mProcessor;
    private CaptureMonitor.Listener mListener;
    private volatile boolean mReleased;

    public PictureCaptureController(Executor executor, ValueHolder<String> flashMode) {
        mExecutor = executor;
        mFlashMode = flashMode;
    }

    public void prepare(CameraSession session, RequestConfig pictureRequest, RequestConfig previewRequest,
                        PictureProcessor processor, CaptureMonitor.Listener listener) {
        mSession = session;
        mPictureRequest = pictureRequest;
        mPreviewRequest = previewRequest;
        mProcessor = processor;
        mListener = listener;
        mReleased = false;
    }

    /**
     * @param orientation the JPEG orientation in degrees
     * @param shutter     whether the shutter is reported when the capture starts
     */
    public void takePicture(final int orientation, final boolean shutter) {
        if (mSession == null || mPictureRequest == null) {
            if (mListener != null) {
                mListener.onCaptureCompleted(false);
            }
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                try {
                    RequestConfig request = new RequestConfig(mPictureRequest);
                    for (android.view.Surface s : mPictureRequest.getTargets()) {
                        request.addTarget(s);
                    }
                    request.set(CaptureRequest.JPEG_ORIENTATION, ((orientation % 360) + 360) % 360);
                    final CaptureMonitor.Listener listener = mListener;
                    mSession.capture(request, CameraDevice.TEMPLATE_STILL_CAPTURE, new CaptureMonitor(
                            new CaptureMonitor.Listener() {
                                @Override
                                public void onCaptureStarted() {
                                    if (shutter && listener != null) {
                                        listener.onCaptureStarted();
                                    }
                                }

                                @Override
                                public void onCaptureCompleted(boolean success) {
                                    if (listener != null) {
                                        listener.onCaptureCompleted(success);
                                    }
                                }

                                @Override
                                public void onCaptureAborted() {
                                    if (listener != null) {
                                        listener.onCaptureAborted();
                                    }
                                }
                            }));
                } catch (Exception e) {
                    if (mListener != null) {
                        mListener.onCaptureCompleted(false);
                    }
                }
            }
        });
    }

    public String getFlashMode() {
        return mFlashMode.get();
    }

    public void release() {
        mReleased = true;
        mSession = null;
    }
}
