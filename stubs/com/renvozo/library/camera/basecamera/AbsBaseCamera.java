// Stand-in for the maker's camera SDK: the common part of the device implementations. It keeps
// the device cameras found, the one in use, the listeners and a camera thread, and turns the
// implementation's notify and dispatch calls into listener callbacks.
package com.renvozo.library.camera.basecamera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.data.CameraData;
import com.renvozo.library.camera.focus.FocusAndMeteringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsBaseCamera implements BaseCamera {
    /** The device camera in use, null while closed. */
    protected MTCamera.CameraParam cameraInfo;

    private final List<MTCamera.CameraParam> mCameraInfos = new ArrayList<>();
    private MTCamera.CameraParam mFrontCameraInfo;
    private MTCamera.CameraParam mBackCameraInfo;
    private HandlerThread mCameraThread;
    private Handler mCameraHandler;
    private int mDisplayOrientation;
    private int mZoomValue;
    private boolean mPreviewCallbackOpened;
    private MTCamera.FaceDetectionListener mFaceDetectionListener;
    private MTCamera.OnDrawFacesListener mOnDrawFacesListener;

    private final List<StateListener> mStateListeners = new CopyOnWriteArrayList<>();
    private final List<FocusListener> mFocusListeners = new CopyOnWriteArrayList<>();
    private final List<ErrorListener> mErrorListeners = new CopyOnWriteArrayList<>();
    private final List<ActionListener> mActionListeners = new CopyOnWriteArrayList<>();
    private final List<FrameListener> mFrameListeners = new CopyOnWriteArrayList<>();
    private final List<ParamListener> mParamListeners = new CopyOnWriteArrayList<>();
    private final List<OnPreviewFrameListener> mPreviewFrameListeners = new CopyOnWriteArrayList<>();

    public abstract BaseCamera.Parameters getParametersBuilder();

    public abstract void takeJpegPicture(int deviceOrientation, boolean needSavePicture, boolean needTakePicture);

    public abstract void onDisplayOrientationChanged(int displayOrientation);

    public abstract FocusAndMeteringCallback getFocusAndMeteringCallback();

    // Device cameras

    protected void addCameraInfo(MTCamera.CameraParam info) {
        mCameraInfos.add(info);
    }

    protected MTCamera.CameraParam findCameraInfo(String cameraId) {
        for (MTCamera.CameraParam info : mCameraInfos) {
            if (info.getCameraId() != null && info.getCameraId().equals(cameraId)) {
                return info;
            }
        }
        return null;
    }

    public List<MTCamera.CameraParam> getCameraInfos() {
        return Collections.unmodifiableList(mCameraInfos);
    }

    protected void setFrontCameraInfo(MTCamera.CameraParam info) {
        mFrontCameraInfo = info;
    }

    protected void setBackCameraInfo(MTCamera.CameraParam info) {
        mBackCameraInfo = info;
    }

    public MTCamera.CameraParam getFrontCameraInfo() {
        return mFrontCameraInfo;
    }

    public MTCamera.CameraParam getBackCameraInfo() {
        return mBackCameraInfo;
    }

    public boolean hasFrontCamera() {
        return mFrontCameraInfo != null;
    }

    public boolean hasBackCamera() {
        return mBackCameraInfo != null;
    }

    // Camera thread

    @Override
    public synchronized Handler getCameraHandler() {
        if (mCameraHandler == null) {
            mCameraThread = new HandlerThread("BaseCameraThread");
            mCameraThread.start();
            mCameraHandler = new Handler(mCameraThread.getLooper());
        }
        return mCameraHandler;
    }

    protected void post(Runnable runnable) {
        getCameraHandler().post(runnable);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        getCameraHandler().postDelayed(runnable, delayMillis);
    }

    protected void removeCallbacks(Runnable runnable) {
        getCameraHandler().removeCallbacks(runnable);
    }

    @Override
    public synchronized void release() {
        if (mCameraThread != null) {
            mCameraThread.quitSafely();
            mCameraThread = null;
            mCameraHandler = null;
        }
    }

    // BaseCamera

    @Override
    public void backToOpened() {
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
        onDisplayOrientationChanged(orientation);
    }

    @Override
    public int getDisplayOrientation() {
        return mDisplayOrientation;
    }

    /**
     * A picture the user asked for (not an automatic one) plays the shutter.
     */
    @Override
    public void takePicture(int orientation, boolean isFromAuto, boolean isCaptureFromTouch) {
        takeJpegPicture(orientation, true, !isFromAuto);
    }

    @Override
    public void setExposureValue(int value) {
        getParametersBuilder().setExposure(value).apply();
    }

    @Override
    public void setZoomValue(int value) {
        mZoomValue = value;
    }

    public int getZoomValue() {
        return mZoomValue;
    }

    /**
     * One area around the point, for focus and for metering as asked, then an auto focus whose
     * result goes to the focus listeners.
     */
    @Override
    public void setFocusAndMeteringAreas(int x, int y, Rect area, int weight, int velocity, boolean callFocusAreas,
                                         boolean callMeterAreas) {
        FocusAndMeteringCallback callback = getFocusAndMeteringCallback();
        if (callback == null || area == null) {
            return;
        }
        List<MTCamera.Area> areas = Collections.singletonList(new MTCamera.Area(area, weight));
        callback.setFocusAndMeteringAreas(false, callFocusAreas, areas, callMeterAreas, areas, callFocusAreas, "auto");
        if (callFocusAreas) {
            dispatchAutoFocusStart();
            callback.autoFocus(new FocusAndMeteringCallback.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success) {
                    if (success) {
                        dispatchAutoFocusSuccess();
                    } else {
                        dispatchAutoFocusFailed();
                    }
                }
            });
        }
    }

    @Override
    public void setFaceDetectionListener(MTCamera.FaceDetectionListener faceDetectionListener) {
        mFaceDetectionListener = faceDetectionListener;
    }

    @Override
    public void setOnDrawFacesListener(MTCamera.OnDrawFacesListener onDrawFacesListener) {
        mOnDrawFacesListener = onDrawFacesListener;
    }

    @Override
    public void tryOpenPreviewCallbackWithBuffer() {
        mPreviewCallbackOpened = true;
    }

    @Override
    public void tryClosePreviewCallbackWithBuffer() {
        mPreviewCallbackOpened = false;
    }

    public boolean isPreviewCallbackOpened() {
        return mPreviewCallbackOpened;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean isBackFacing() {
        return cameraInfo != null && "BACK_FACING".equals(cameraInfo.getFacing());
    }

    @Override
    public boolean isFrontFacing() {
        return cameraInfo != null && "FRONT_FACING".equals(cameraInfo.getFacing());
    }

    @Override
    public boolean isFlashSupported() {
        return cameraInfo != null && cameraInfo.isFlashSupported();
    }

    @Override
    public boolean isZoomSupported() {
        return cameraInfo != null && cameraInfo.isZoomSupported();
    }

    @Override
    public boolean isFocusSupported() {
        return cameraInfo != null && cameraInfo.isFocusSupported();
    }

    @Override
    public String getFlashMode() {
        return cameraInfo == null ? null : cameraInfo.getFlashMode();
    }

    @Override
    public String getFocusMode() {
        return cameraInfo == null ? null : cameraInfo.getFocusMode();
    }

    @Override
    public MTCamera.PreviewSize getPreviewSize() {
        return cameraInfo == null ? null : cameraInfo.getPreviewSize();
    }

    @Override
    public CameraData getCameraData() {
        return new CameraData(cameraInfo, mDisplayOrientation);
    }

    // Listeners

    @Override
    public void addStateListener(StateListener listener) {
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        if (listener != null && !mFocusListeners.contains(listener)) {
            mFocusListeners.add(listener);
        }
    }

    @Override
    public void addErrorListener(ErrorListener listener) {
        if (listener != null && !mErrorListeners.contains(listener)) {
            mErrorListeners.add(listener);
        }
    }

    @Override
    public void addActionListener(ActionListener listener) {
        if (listener != null && !mActionListeners.contains(listener)) {
            mActionListeners.add(listener);
        }
    }

    @Override
    public void addFrameListener(FrameListener listener) {
        if (listener != null && !mFrameListeners.contains(listener)) {
            mFrameListeners.add(listener);
        }
    }

    @Override
    public void addParamListener(ParamListener listener) {
        if (listener != null && !mParamListeners.contains(listener)) {
            mParamListeners.add(listener);
        }
    }

    @Override
    public boolean removeParamListener(ParamListener listener) {
        return mParamListeners.remove(listener);
    }

    public void addOnPreviewFrameListener(OnPreviewFrameListener listener) {
        if (listener != null && !mPreviewFrameListeners.contains(listener)) {
            mPreviewFrameListeners.add(listener);
        }
    }

    public boolean removeOnPreviewFrameListener(OnPreviewFrameListener listener) {
        return mPreviewFrameListeners.remove(listener);
    }

    /** Hands a preview frame to the frame listeners. */
    protected void notifyPreviewFrame(byte[] data, int width, int height) {
        for (OnPreviewFrameListener l : mPreviewFrameListeners) {
            l.onPreviewFrame(data);
        }
        for (FrameListener l : mFrameListeners) {
            l.onPreviewFrame(data, width, height);
        }
    }

    // Notifications

    protected void notifyCameraOpened(MTCamera.CameraParam info) {
        for (StateListener l : mStateListeners) {
            l.onCameraOpenSuccess(this, info);
        }
    }

    protected void notifyCameraOpenFailed(String error) {
        for (StateListener l : mStateListeners) {
            l.onCameraOpenFailed(this, error);
        }
    }

    protected void notifyCameraClosed() {
        for (StateListener l : mStateListeners) {
            l.onCameraClosed(this);
        }
    }

    protected void notifyCameraPrepared() {
        for (StateListener l : mStateListeners) {
            l.onPrepared(this);
        }
    }

    protected void notifyPreviewStarting() {
        for (StateListener l : mStateListeners) {
            l.beforeStartPreview(this);
        }
    }

    protected void notifyPreviewStarted() {
        for (StateListener l : mStateListeners) {
            l.onPreviewStarted(this);
        }
    }

    protected void notifyPreviewStopping() {
        for (StateListener l : mStateListeners) {
            l.beforeStopPreview(this);
        }
    }

    protected void notifyPreviewStopped() {
        for (StateListener l : mStateListeners) {
            l.onPreviewStopped(this);
        }
    }

    protected void notifyCameraError(String error) {
        for (ErrorListener l : mErrorListeners) {
            l.onCameraError(error);
        }
        MTCamera.CameraError cameraError = new MTCamera.CameraError(error);
        for (StateListener l : mStateListeners) {
            l.handleCameraError(cameraError);
        }
    }

    protected void notifyCaptureStarted() {
        for (ActionListener l : mActionListeners) {
            l.onShutter();
        }
    }

    protected void notifyCaptureFailed() {
        for (ActionListener l : mActionListeners) {
            l.onCaptureFailed();
        }
    }

    protected void notifyCaptureFinished() {
        for (ActionListener l : mActionListeners) {
            l.onCaptureFinished();
        }
    }

    protected void notifyPictureTaken(MTCamera.PictureData data) {
        for (ActionListener l : mActionListeners) {
            l.onPictureData(data);
            l.onPictureTaken();
        }
    }

    protected void notifyFlashModeChanged(String flashMode) {
        for (ParamListener l : mParamListeners) {
            l.onFlashModeChanged(flashMode);
        }
    }

    protected void notifyFocusModeChanged(String focusMode) {
        for (ParamListener l : mParamListeners) {
            l.onFocusModeChanged(focusMode);
        }
    }

    protected void notifyPreviewSizeChanged(MTCamera.PreviewSize previewSize) {
        for (ParamListener l : mParamListeners) {
            l.onPreviewSizeChanged(previewSize);
        }
    }

    protected void notifyPictureSizeChanged(MTCamera.PictureSize pictureSize) {
        for (ParamListener l : mParamListeners) {
            l.onPictureSizeChanged(pictureSize);
        }
    }

    protected void dispatchAutoFocusStart() {
        for (FocusListener l : mFocusListeners) {
            l.onAutoFocusStart();
        }
    }

    protected void dispatchAutoFocusSuccess() {
        for (FocusListener l : mFocusListeners) {
            l.onAutoFocusSuccess();
        }
    }

    protected void dispatchAutoFocusFailed() {
        for (FocusListener l : mFocusListeners) {
            l.onAutoFocusFailed();
        }
    }

    protected void dispatchAutoFocusCanceled() {
        for (FocusListener l : mFocusListeners) {
            l.onAutoFocusCanceled();
        }
    }

    public MTCamera.FaceDetectionListener getFaceDetectionListener() {
        return mFaceDetectionListener;
    }

    public MTCamera.OnDrawFacesListener getOnDrawFacesListener() {
        return mOnDrawFacesListener;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    }
}
