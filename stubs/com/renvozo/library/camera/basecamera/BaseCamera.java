// Stand-in for the maker's camera SDK: the base-camera interface (one device camera behind the
// camera API), with its listeners, its parameter builder and the operations a device
// implementation provides.
package com.renvozo.library.camera.basecamera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.data.CameraData;
import com.renvozo.library.camera.focus.FocusAndMeteringCallback;

public interface BaseCamera {
    void openCamera(String cameraId, long timeoutMs);

    void closeCamera();

    void startPreview();

    void stopPreview();

    void release();

    void backToOpened();

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setDisplayOrientation(int orientation);

    int getDisplayOrientation();

    void takePicture(int orientation, boolean isFromAuto, boolean isCaptureFromTouch);

    void setExposureValue(int value);

    void setZoomValue(int value);

    /**
     * Focuses and meters on the area around (x, y); area is in sensor coordinates.
     */
    void setFocusAndMeteringAreas(int x, int y, Rect area, int weight, int velocity, boolean callFocusAreas,
                                  boolean callMeterAreas);

    void setFaceDetectionListener(MTCamera.FaceDetectionListener faceDetectionListener);

    void setOnDrawFacesListener(MTCamera.OnDrawFacesListener onDrawFacesListener);

    void tryOpenPreviewCallbackWithBuffer();

    void tryClosePreviewCallbackWithBuffer();

    Handler getCameraHandler();

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    boolean isBackFacing();

    boolean isFrontFacing();

    boolean isFlashSupported();

    boolean isZoomSupported();

    boolean isFocusSupported();

    String getFlashMode();

    String getFocusMode();

    MTCamera.PreviewSize getPreviewSize();

    CameraData getCameraData();

    void addStateListener(StateListener listener);

    void addFocusListener(FocusListener listener);

    void addErrorListener(ErrorListener listener);

    void addActionListener(ActionListener listener);

    void addFrameListener(FrameListener listener);

    void addParamListener(ParamListener listener);

    boolean removeParamListener(ParamListener listener);

    interface StateListener {
        void onCameraOpenSuccess(BaseCamera camera, MTCamera.CameraParam cameraParam);

        void onCameraOpenFailed(BaseCamera camera, String cameraId);

        void onCameraClosed(BaseCamera camera);

        /** The camera is open and has a surface: the preview can start. */
        void onPrepared(BaseCamera camera);

        void beforeStartPreview(BaseCamera camera);

        void onPreviewStarted(BaseCamera camera);

        void beforeStopPreview(BaseCamera camera);

        void onPreviewStopped(BaseCamera camera);

        void handleCameraError(MTCamera.CameraError cameraError);
    }

    interface FocusListener {
        void onAutoFocusStart();

        void onAutoFocusSuccess();

        void onAutoFocusFailed();

        void onAutoFocusCanceled();
    }

    interface ErrorListener {
        void onCameraError(String errorType);

        void onCameraWarning(String errorType);

        void onCameraInfo(String errorType);
    }

    interface ActionListener {
        void onShutter();

        void onPictureTaken();

        void onCaptureFinished();

        default void onCaptureFailed() {
        }

        /** The JPEG of the picture just taken. */
        default void onPictureData(MTCamera.PictureData data) {
        }
    }

    interface FrameListener {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    interface OnPreviewFrameListener {
        void onPreviewFrame(byte[] data);
    }

    interface ParamListener {
        void onFlashModeChanged(String flashMode);

        void onFocusModeChanged(String focusMode);

        void onPreviewSizeChanged(MTCamera.PreviewSize previewSize);

        void onPictureSizeChanged(MTCamera.PictureSize pictureSize);
    }

    /**
     * Collects parameter changes; apply() sends them to the device.
     */
    interface Parameters {
        Parameters setFlashMode(String flashMode);

        Parameters setFocusMode(String focusMode);

        Parameters setPreviewSize(MTCamera.PreviewSize previewSize);

        Parameters setPictureSize(MTCamera.PictureSize pictureSize);

        Parameters setVideoStabilization(Boolean videoStabilization);

        Parameters setPreviewFps(int[] previewFpsRange);

        Parameters setExposure(int exposure);

        Parameters setAutoExposureLock(Boolean autoExposureLock);

        Parameters setMeiosOisEnabled(boolean enabled);

        Parameters setMeiosBeautyLevel(int beautyLevel);

        boolean apply();
    }

    /**
     * What a device implementation (camera API 1 or 2) provides under the base camera.
     */
    interface Operator {
        int getCameraApiVersion();

        Parameters getParametersBuilder();

        void setPreviewParams(int width, int height, Rect previewAspectCrop, int sampleWidth, int sampleHeight,
                              boolean isLivePhoto, boolean faceBeauty);

        void beginStopping();

        void endStopping();

        boolean isOpened();

        void onAttach();

        void onDetach();

        void addOnPreviewFrameListener(OnPreviewFrameListener listener);

        boolean removeOnPreviewFrameListener(OnPreviewFrameListener listener);

        void setPreviewFormat(int format);

        void onAutoFocusStart();

        void onAutoFocusSuccess();

        void onAutoFocusFailed();

        void reopenCamera();

        void onDisplayOrientationChanged(int displayOrientation);

        void setDisplayRotation(int displayRotation);

        void takeJpegPicture(int deviceOrientation, boolean needSavePicture, boolean needTakePicture);

        FocusAndMeteringCallback getFocusAndMeteringCallback();
    }
}
