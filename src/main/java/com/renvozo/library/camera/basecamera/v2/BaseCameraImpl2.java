/*
 * Drives an Android camera2 device: it lists the cameras when constructed, opens one on the camera
 * handler, builds a capture session with a preview output and a JPEG reader, and applies parameter
 * changes by re-sending one shared repeating request. A static ConditionVariable serializes open
 * and close across instances: openCamera waits on it and closes it before calling doOpenCamera,
 * and closeCamera, open failures, retries and paused opens open it again. Device and session
 * callbacks run on the camera handler, while repeating-request updates and the focus and capture
 * controllers run on a single-thread executor created in onOpened. The expected order is
 * openCamera, then setSurfaceHolder or setSurfaceTexture (which may notify prepared), then
 * startPreview, stopPreview and closeCamera. The cached ValueHolder fields are handed to the
 * request builders, and parameter changes write a holder and then re-send the repeating request.
 */
package com.renvozo.library.camera.basecamera.v2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.ImageReader;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.app.ActivityCompat;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.basecamera.AbsBaseCamera;
import com.renvozo.library.camera.basecamera.BaseCamera;
import com.renvozo.library.camera.basecamera.v2.capture.CaptureMonitor;
import com.renvozo.library.camera.basecamera.v2.capture.PictureCaptureController;
import com.renvozo.library.camera.basecamera.v2.capture.PictureImageReader;
import com.renvozo.library.camera.basecamera.v2.capture.PictureProcessor;
import com.renvozo.library.camera.basecamera.v2.control.AutoFocusController;
import com.renvozo.library.camera.basecamera.v2.control.FocusStateTracker;
import com.renvozo.library.camera.basecamera.v2.control.PreviewRequestBuilder;
import com.renvozo.library.camera.basecamera.v2.control.RequestTemplateFactory;
import com.renvozo.library.camera.basecamera.v2.param.ValueHolder;
import com.renvozo.library.camera.basecamera.v2.request.CameraSession;
import com.renvozo.library.camera.basecamera.v2.request.RequestBuilder;
import com.renvozo.library.camera.basecamera.v2.request.RequestConfig;
import com.renvozo.library.camera.basecamera.v2.request.ZoomRegion;
import com.renvozo.library.camera.focus.FocusAndMeteringCallback;
import com.renvozo.library.camera.util.ListUtils;
import com.renvozo.library.camera.util.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The methods post, postDelayed, removeCallbacks, getCameraHandler and findCameraInfo, the notify
 * and dispatch helpers, and the cameraInfo field are inherited rather than declared here; most
 * work is posted so that it runs on the camera handler thread.
 */
public class BaseCameraImpl2 extends AbsBaseCamera implements BaseCamera.Operator {

    private static final String TAG = "BaseCameraImpl2";

    /**
     * Static, so all instances share it, and it starts open so that the first openCamera does not
     * wait. openCamera closes it before opening a device, and every close, failure, retry or
     * paused-open path opens it again, so a new open waits until the previous device is released.
     */
    private static final ConditionVariable cameraLock = new ConditionVariable(true);
    private CameraManager cameraManager;
    private Context context;
    private CameraDevice cameraDevice;

    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;

    /**
     * Set only by the surface setters, which return early before a device is open, and cleared by
     * closeCamera or by passing a null surface.
     */
    private boolean hasSurface;
    /**
     * Keeps checkPreviewReady from calling notifyCameraPrepared more than once per open and
     * surface; it is reset on open, on close and when the surface is cleared.
     */
    private boolean previewStarted;

    private CameraSession cameraSession;
    /**
     * The preview request built in onConfigured and shared with the focus controller, the capture
     * controller and updateRepeatingRequest. It is null before the first session and after
     * closeCamera, and updateParameters treats null as nothing to apply yet.
     */
    private RequestConfig captureRequest;
    /**
     * Built in onConfigured from the sensor active array size and the max zoom; the request's
     * configure override reads its crop region each time the preview request is configured.
     */
    private ZoomRegion cropRegion;
    /**
     * The pending delayed open retry; closeCamera and doOpenCamera remove it so that a stale retry
     * cannot open a camera after a close or a newer open.
     */
    private Runnable retryOpenTask;
    /**
     * The Surface this class creates around surfaceTexture; it is released when rewrapped and on
     * close, and it is not used when a SurfaceHolder is set.
     */
    private Surface textureSurface;

    //缓存参数使用
    private ValueHolder<String> flashMode = new ValueHolder<>(null);
    /**
     * Starts as continuous-picture; onConfigured overwrites it from the camera info once a session
     * exists.
     */
    private ValueHolder<String> focusMode = new ValueHolder<>("continuous-picture");
    private ValueHolder<MeteringRectangle[]> focusAreas = new ValueHolder<>(null);
    private ValueHolder<MeteringRectangle[]> meteringAreas = new ValueHolder<>(null);
    /**
     * closeCamera resets this holder and the stabilization holder below to these same defaults.
     */
    private ValueHolder<Integer> exposureCompensation = new ValueHolder<>(0);
    private ValueHolder<Boolean> videoStabilization = new ValueHolder<>(false);
    /**
     * Recreated for every configured session; stopPreview and cancelAutoFocus call cancel on it,
     * so they rely on a session having been configured at least once.
     */
    private AutoFocusController focusController;
    private PictureImageReader pictureReader;

    /**
     * Counts CameraAccessException retries. Failures with counts 0, 1 and 2 schedule a retry, and
     * the fourth failure in a row reports OPEN_CAMERA_ERROR, giving four attempts in all; only
     * closeCamera resets it.
     */
    private int openRetryCount = 0;
    /**
     * These three flags are volatile because beginStopping, endStopping, onStart and onStop write
     * them on the caller's thread while the handler thread reads them.
     */
    private volatile boolean stopRequested;
    /**
     * Set with stopRequested by beginStopping, but endStopping leaves it set; it is cleared only
     * when startPreview next creates a session, so errors from a session torn down mid-stop stay
     * silent.
     */
    private volatile boolean abortRequested;
    private volatile boolean paused;
    /**
     * Becomes true only after the repeating request has been started, and is checked by
     * stopPreview and takeJpegPicture before they post work.
     */
    private boolean previewing;
    /**
     * Set by autoFocus and cleared when the focus result arrives or the camera closes; closeCamera
     * uses it to dispatch a cancel.
     */
    private boolean autoFocusing;
    /**
     * Guards only the preview-frame listener add and remove calls below.
     */
    private final Object stateLock = new Object();

    /**
     * Created in onOpened with the command executor and the flash holder, prepared with the
     * session's requests in onConfigured, and released in closeCamera.
     */
    private PictureCaptureController captureController;
    /**
     * Moves capture-monitor events onto the camera handler so listeners are notified on that
     * thread; an aborted capture reports nothing.
     */
    private CaptureMonitor.Listener captureCallback = new CaptureMonitor.Listener() {
        @Override
        public void onCaptureStarted() {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyCaptureStarted();
                }
            });
        }

        @Override
        public void onCaptureCompleted(final boolean success) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A failed capture reports failed before finished, so each completed capture
                    // still ends with exactly one finished notification.
                    if (!success) {
                        notifyCaptureFailed();
                    }
                    notifyCaptureFinished();
                }
            });
        }

        @Override
        public void onCaptureAborted() {
        }
    };

    /**
     * One core thread, one max thread and an unbounded queue, so commands run one at a time in
     * submission order. It is created in onOpened and shut down and nulled in closeCamera, and
     * updateRepeatingRequest requires it to be non-null.
     */
    private ThreadPoolExecutor commandExecutor;

    /**
     * Cameras are listed right away; a failure here is reported through notifyCameraError instead
     * of being thrown.
     */
    public BaseCameraImpl2(Context context) {
        this.context = context;

        //初始化摄像头
        initCameras();
    }

    /**
     * Registers an info object for every camera id. The first front-facing and the first
     * back-facing camera become the defaults, and any later camera with the same facing, or with
     * another facing, is only registered.
     */
    private void initCameras() {
        try {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds != null) {
                for (String cameraId : cameraIds) {
                    CameraInfoImpl2 info = new CameraInfoImpl2(cameraId,
                            cameraManager.getCameraCharacteristics(cameraId));

                    //初始化相机信息之后的内容处理
                    addCameraInfo(info);

                    if ("FRONT_FACING".equals(info.getFacing())) {
                        if (Logger.isEnabled()) {
                            Logger.d(TAG, "init Front Camera.");
                        }
                        if (!hasFrontCamera()) {
                            setFrontCameraInfo(info);
                        }
                    } else if ("BACK_FACING".equals(info.getFacing())) {
                        if (Logger.isEnabled()) {
                            Logger.d(TAG, "init Back Camera.");
                        }
                        if (!hasBackCamera()) {
                            setBackCameraInfo(info);
                        }
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.d(TAG, "not support Ext Camera.");
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.e(TAG, e);
            }
            notifyCameraError("FAILED_TO_GET_CAMERA_INFO");
        }
    }

    /**
     * 检查相机准备情况，尝试开始预览
     */
    private void checkPreviewReady() {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "checkCameraPrepared : " + hasSurface + "/" + previewStarted);
        }

        // Needs a surface and no earlier notification. Surfaces can only be set after open, so a
        // typical sequence is open, then setSurfaceHolder calling this, which notifies once; a
        // second surface call skips it until the surface is cleared or the camera reopens.
        if (hasSurface && !previewStarted) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "ok now let's start preivew.");
            }

            notifyCameraPrepared();
            previewStarted = true;
        }
    }

    /**
     * Closes any previous reader first and then sizes a new JPEG reader from the current picture
     * size. With maxImages of 1 the reader holds one JPEG at a time, and cameraInfo must be set.
     */
    private void setupPictureReader() {
        if (pictureReader != null) {
            pictureReader.close();
            pictureReader = null;
        }

        ImageReader reader = ImageReader
                .newInstance(cameraInfo.getPictureSize().width,
                        cameraInfo.getPictureSize().height,
                        ImageFormat.JPEG, 1);

        pictureReader = new PictureImageReader(reader, getCameraHandler());
    }


    /**
     * The auto-focus cancel is dispatched at once on the caller's thread, and the teardown is
     * posted so it runs after any open or preview work already queued on the handler.
     */
    @Override
    public void closeCamera() {

        if (autoFocusing) {
            // Cancel auto focus
            dispatchAutoFocusCanceled();
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (Logger.isEnabled()) {
                    Logger.d(TAG, "closeCamera");
                }

                // Resets the retry budget so that the next open gets its full three retries.
                openRetryCount = 0;

                // Failures while stopping the session are ignored so that the device is still
                // closed below.
                try {
                    if (retryOpenTask != null) {
                        removeCallbacks(retryOpenTask);
                        retryOpenTask = null;
                    }

                    if (cameraSession != null) {
                        cameraSession.stopRepeating();
                        cameraSession.close();
                    }
                } catch (Exception ignore) {
                }

                try {
                    if (cameraDevice != null) {
                        cameraDevice.close();
                    }
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.e(TAG, e);
                    }
                } finally {
                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "On camera closed.");
                    }
                    if (captureController != null) {
                        captureController.release();
                    }
                    if (commandExecutor != null) {
                        commandExecutor.shutdown();
                    }
                    commandExecutor = null;
                    cameraDevice = null;
                    captureRequest = null;
                    if (getCameraInfo() != null) {
                        getCameraInfo().reset();
                    }
                    cameraInfo = null;
                    hasSurface = false;
                    previewStarted = false;
                    autoFocusing = false;
                    surfaceHolder = null;
                    surfaceTexture = null;
                    // Areas, exposure and stabilization go back to defaults here, while the flash
                    // and focus holders are left as they are and get refreshed from camera info in
                    // the next onConfigured.
                    meteringAreas.set(null);
                    focusAreas.set(null);
                    exposureCompensation.set(0);
                    videoStabilization.set(false);

                    if (pictureReader != null) {
                        pictureReader.close();
                        pictureReader = null;
                    }

                    if (textureSurface != null) {
                        textureSurface.release();
                        textureSurface = null;
                    }

                    notifyCameraClosed();
                    cameraLock.open();
                }
            }
        });
    }

    /**
     * The device and surface checks run on the caller's thread and only log when they fail; the
     * session work is posted to the handler.
     */
    @Override
    public void startPreview() {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "startPreview");
        }

        if (cameraDevice == null) {
            if (Logger.isEnabled()) {
                Logger.w(TAG, "You must open camera before start preview.");
            }
            return;
        }

        if (!hasSurface) {
            if (Logger.isEnabled()) {
                Logger.w(TAG, "You must set surface before start preview.");
            }
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stops and aborts the current session's requests before a new session is
                    // built; per camera2, creating a new session on the same device replaces the
                    // old one.
                    if (cameraSession != null) {
                        cameraSession.stopRepeating();
                        cameraSession.abortCaptures();
                    }

                    notifyPreviewStarting();

                    // Sizes the surface buffers to the chosen preview size before the session is
                    // created, because camera2 takes each output's size from its surface.
                    updateSurfaceSize();

                    // Rebuilds the JPEG reader on every start so that it follows the current
                    // picture size.
                    setupPictureReader();

                    // For a texture this makes a new Surface wrapper on each start and releases
                    // the one before it.
                    final Surface previewSurface = getPreviewSurface();
                    try {
                        // Gives up without notifying if a stop or pause was requested, the owning
                        // activity is finishing, or either output surface is no longer valid.
                        if (stopRequested || paused || (context != null && context instanceof Activity && ((Activity) context).isFinishing()) || !previewSurface.isValid() || !pictureReader.getSurface().isValid()) {
                            return;
                        }
                    } catch (Exception e) {
                        // A failed check does not stop the session from being created
                    }

                    // Clears a leftover abort flag so that errors from this new session are
                    // reported unless beginStopping is called again.
                    abortRequested = false;
                    // The session has two outputs: the preview surface and the JPEG reader
                    // surface. With a null handler, camera2 delivers these callbacks on the
                    // current thread's looper, which here is the camera handler thread.
                    cameraDevice.createCaptureSession(
                            Arrays.asList(previewSurface, pictureReader.getSurface()),
                            new CameraCaptureSession.StateCallback() {
                                @Override
                                public void onConfigured(CameraCaptureSession session) {
                                    if (Logger.isEnabled()) {
                                        Logger.d(TAG, "startPreview createCaptureSession success.");
                                    }

                                    cameraSession = new CameraSession(getCameraHandler(), session);
                                    boolean started = false;
                                    try {
                                        // Fills captureRequest, which targets only the preview
                                        // surface; it must exist before the focus and capture
                                        // controllers below are built on it.
                                        buildPreviewRequest(previewSurface);

                                        // The focus controller shares the preview request and the
                                        // area holders, so its focus triggers carry the same
                                        // settings as the preview.
                                        focusController = new AutoFocusController(commandExecutor,
                                                cameraSession, captureRequest, focusAreas,
                                                meteringAreas, focusDoneCallback);

                                        // The still request is derived from the preview request
                                        // and targets both the reader and the preview surface, so
                                        // the preview keeps receiving frames during a capture.
                                        RequestConfig pictureRequest = new RequestConfig(captureRequest);

                                        pictureRequest.addTarget(pictureReader.getSurface());
                                        pictureRequest.addTarget(previewSurface);

                                        // Each JPEG byte array the processor delivers is wrapped
                                        // in a PictureData and passed to notifyPictureTaken.
                                        PictureProcessor processor = new PictureProcessor(getCameraHandler(),
                                                pictureReader, new PictureProcessor.Callback() {

                                            @Override
                                            public void onJpegData(byte[] jpeg) {
                                                MTCamera.PictureData data = new MTCamera.PictureData();
                                                data.data = jpeg;
                                                notifyPictureTaken(data);
                                            }
                                        });

                                        captureController.prepare(cameraSession, pictureRequest, captureRequest,
                                                processor, captureCallback);

                                        // Loads the flash and focus holders from camera info,
                                        // builds the zoom region and stores the zoom value that
                                        // setZoom returns back into camera info.
                                        if (getCameraInfo() != null) {
                                            //刷新参数
                                            flashMode.set(getCameraInfo().flashMode);
                                            focusMode.set(getCameraInfo().focusMode);

                                            Rect sensorSize = getCameraInfo().characteristics
                                                    .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                                            cropRegion = new ZoomRegion(sensorSize, getCameraInfo().getMaxZoom());
                                            getCameraInfo().zoom = cropRegion.setZoom(getCameraInfo().zoom);

                                            // A preview fps stored in camera info is applied only
                                            // if it has exactly two elements, since applyFpsRange
                                            // ignores any other length.
                                            applyFpsRange(getCameraInfo().previewFps, captureRequest);

                                            // 更新曝光补偿参数
                                            exposureCompensation.set(getCameraInfo().exposure);
                                        }

                                        // Start repeating request
                                        try {
                                            // The repeating request is sent with the id 1, the
                                            // same id updateRepeatingRequest uses.
                                            cameraSession.setRepeatingRequest(1, captureRequest);
                                        } catch (Exception e) {
                                            //保险起见，再来一层重试
                                            cameraSession.setRepeatingRequest(1, captureRequest);
                                        }

                                        if (Logger.isEnabled()) {
                                            Logger.w(TAG, "Success to start preview.");
                                        }
                                        started = true;
                                    } catch (Exception e) {
                                        if (!stopRequested && !abortRequested) {
                                            if (Logger.isEnabled()) {
                                                Logger.e(TAG, e);
                                            }
                                        }
                                    } finally {
                                        // When the start failed, START_PREVIEW_ERROR is reported
                                        // only if no stop or abort is in progress; the early
                                        // return inside finally also skips the code after it.
                                        if (!started) {
                                            // While stopping, failures are dropped silently
                                            if (stopRequested || abortRequested) {
                                                return;
                                            }
                                            notifyCameraError("START_PREVIEW_ERROR");
                                        }
                                    }

                                    if (!started) {
                                        return;
                                    }

                                    // previewing is set only on success, so a failed start leaves
                                    // stopPreview and takeJpegPicture refusing.
                                    previewing = true;
                                    notifyPreviewStarted();
                                }

                                @Override
                                public void onConfigureFailed(CameraCaptureSession session) {
                                    if (stopRequested || abortRequested) {
                                        return;
                                    }

                                    if (Logger.isEnabled()) {
                                        Logger.w(TAG, "Failed to start preview.");
                                    }
                                }
                            }, null);
                } catch (Exception e) {
                    if (stopRequested || abortRequested) {
                        return;
                    }

                    if (Logger.isEnabled()) {
                        Logger.e(TAG, e);
                    }
                } finally {
                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "Start preview.");
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless a preview was started; the teardown runs on the handler.
     */
    @Override
    public void stopPreview() {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "stopPreview");
        }

        if (!previewing) {
            if (Logger.isEnabled()) {
                Logger.w(TAG, "You must start preview before stop preview.");
            }
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Drops commands still queued on the executor so that pending
                    // repeating-request updates do not run after the stop, then cancels any focus
                    // sequence.
                    commandExecutor.getQueue().clear();
                    focusController.cancel();
                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "Stop preview.");
                    }

                    notifyPreviewStopping();
                    //将指令队列清空
                    cameraSession.clearRequests();
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "Failed to stop preview: " + e.getMessage());
                    }
                } finally {
                    // Runs even if a step failed, so listeners always get notifyPreviewStopped and
                    // previewing is always cleared.
                    previewing = false;
                    notifyPreviewStopped();
                }
            }
        });
    }

    @Override
    public int getCameraApiVersion() {
        return 2;
    }


    @Override
    public BaseCamera.Parameters getParametersBuilder() {
        return newParametersBuilder();
    }

    /**
     * 创建参数构造器对象
     */
    public ParametersBuilder newParametersBuilder() {
        return new ParametersBuilder();
    }

    /**
     * 参数设置指令构造对象
     */
    public class ParametersBuilder implements BaseCamera.Parameters {
        //Parameters
        private String flashModeValue = null;
        private String focusModeValue = null;
        private MTCamera.PreviewSize previewSize = null;
        private MTCamera.PictureSize pictureSize = null;
        /**
         * -1 is the no-change marker that apply and updateParameters test for.
         */
        private float zoomValue = -1;
        private int[] previewFps = null;
        private Integer exposureValue = null;
        private Boolean stabilizationValue = null;

        private Boolean oisEnabled = null;
        private int[] fpsRange = null;
        private int beautyLevel = -1;

        /**
         * Controls whether apply calls notifyFlashModeChanged for a staged flash mode; it is
         * updated only when a new mode is staged.
         */
        private boolean flashImmediate;

        private ParametersBuilder() {
        }

        @Override
        public BaseCamera.Parameters setFlashMode(String flashMode) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "setFlashMode : " + flashMode);
            }

            // The public setter always stages with immediate notification.
            setFlashModeInternal(flashMode, true);
            return this;
        }

        /**
         * A mode is ignored if no device is open or if the camera info does not list it. It is
         * staged only when it differs from the current flash mode; a null current mode counts as
         * different.
         */
        private BaseCamera.Parameters setFlashModeInternal(String flashMode, boolean immediate) {
            if (cameraDevice == null) {
                if (Logger.isEnabled()) {
                    Logger.w(TAG, "You must open camera before set flash mode.");
                }
                return this;
            }

            if (!ListUtils.contains(flashMode, getCameraInfo().getSupportedFlashModes())) {
                if (Logger.isEnabled()) {
                    Logger.e(TAG, "Flash mode [" + flashMode + "] is not supported.");
                }
                return this;
            }

            String currentFlashMode = getCameraInfo().getFlashMode();
            if (currentFlashMode == null || !currentFlashMode.equals(flashMode)) {
                flashModeValue = flashMode;
                flashImmediate = immediate;
            }

            return this;
        }

        @Override
        public BaseCamera.Parameters setFocusMode(String focusMode) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "setFocusMode : " + focusMode);
            }

            if (cameraDevice == null) {
                if (Logger.isEnabled()) {
                    Logger.w(TAG, "You must open camera before set focus mode.");
                }
                return this;
            }

            // Unsupported focus modes are dropped after logging; a supported mode equal to the
            // current one is not staged, so apply sends no focus-mode notification for it.
            if (!ListUtils.contains(focusMode, getCameraInfo().getSupportedFocusModes())) {
                if (Logger.isEnabled()) {
                    Logger.e(TAG, "Focus mode [" + focusMode + "] is not supported.");
                }
                return this;
            }

            String currentFocusMode = getCameraInfo().getFocusMode();
            if (currentFocusMode == null
                    || !currentFocusMode.equals(focusMode)) {
                focusModeValue = focusMode;
            }

            return this;
        }

        @Override
        public BaseCamera.Parameters setPreviewSize(MTCamera.PreviewSize previewSize) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "setPreviewSize : " + previewSize);
            }

            // The null check comes before the device check, so a null size is rejected even when
            // no camera is open.
            if (previewSize == null) {
                if (Logger.isEnabled()) {
                    Logger.w(TAG, "Preview size must not be null on set preview size.");
                }
                return this;
            }

            if (cameraDevice == null) {
                if (Logger.isEnabled()) {
                    Logger.w(TAG, "You must open camera before set preview size.");
                }
                return this;
            }

            MTCamera.Size currentSize = getCameraInfo().getPreviewSize();
            if (currentSize == null || !currentSize.equals(previewSize)) {
                this.previewSize = previewSize;
            }

            return this;
        }

        @Override
        public BaseCamera.Parameters setVideoStabilization(Boolean videoStabilization) {
            return this;
        }

        @Override
        public BaseCamera.Parameters setPictureSize(final MTCamera.PictureSize pictureSize) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "setPictureSize : " + pictureSize);
            }

            if (cameraDevice == null) {
                if (Logger.isEnabled()) {
                    Logger.w(TAG, "You must open camera before set picture size.");
                }
                return this;
            }

            if (pictureSize == null) {
                if (Logger.isEnabled()) {
                    Logger.w(TAG, "Picture size must not be null.");
                }
                return this;
            }

            MTCamera.Size currentSize = getCameraInfo().getPictureSize();
            if (currentSize == null || !currentSize.equals(pictureSize)) {
                this.pictureSize = pictureSize;
            }

            return this;
        }

        /**
         * The range is staged without checks; applyFpsRange later skips any array whose length is
         * not 2.
         */
        @Override
        public BaseCamera.Parameters setPreviewFps(int[] previewFpsRange) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "setPreviewFps : ");
            }
            if (cameraDevice == null) {
                if (Logger.isEnabled()) {
                    Logger.w(TAG, "You must open camera before setPreviewFps.");
                }
                return this;
            }

            this.previewFps = previewFpsRange;
            return this;
        }

        @Override
        public BaseCamera.Parameters setExposure(int exposure) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "setExposure : " + exposure);
            }
            if (cameraDevice == null) {
                if (Logger.isEnabled()) {
                    Logger.w(TAG, "You must open camera before set Exposure value.");
                }
                return this;
            }

            // Stages the value only if exposure is supported and the value is within the inclusive
            // min and max. For example, with a range of -4 to 4, a value of 4 is staged and 5 is
            // silently dropped.
            if (getCameraInfo().isExposureSupported() && exposure <= getCameraInfo().getMaxExposure() && exposure >= getCameraInfo().getMinExposure()) {
                this.exposureValue = exposure;
            }

            return this;
        }

        @Override
        public BaseCamera.Parameters setAutoExposureLock(Boolean autoExposureLock) {


            return this;
        }

        /**
         * Stages the flag only when a device is open, Build.MANUFACTURER matches the fixed string
         * ignoring case, and the current camera is not back-facing.
         */
        @Override
        public BaseCamera.Parameters setMeiosOisEnabled(boolean enabled) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "setMeiosOisEnabled : " + enabled);
            }
            if (cameraDevice == null) {
                if (Logger.isEnabled()) {
                    Logger.w(TAG, "You must open camera before setMeiosOisEnabled.");
                }
                return this;
            }

            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }

            if ("BACK_FACING".equals(getCameraInfo().getFacing())) {
                return this;
            }

            this.oisEnabled = enabled;
            return this;
        }

        @Override
        public BaseCamera.Parameters setMeiosBeautyLevel(int beautyLevel) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "setMeiosBeautyLevel : " + beautyLevel);
            }
            if (cameraDevice == null) {
                if (Logger.isEnabled()) {
                    Logger.w(TAG, "You must open camera before setMeiosBeautyLevel.");
                }
                return this;
            }

            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }

            // Negative levels are ignored, which keeps -1 as the unset marker.
            if (beautyLevel < 0) {
                return this;
            }

            this.beautyLevel = beautyLevel;
            return this;
        }

        /**
         * Runs updateParameters first. Every path of updateParameters returns true, so the failure
         * branch below runs when the camera info is null; otherwise the staged values are copied
         * into camera info and change notifications are sent.
         */
        @Override
        public boolean apply() {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "apply");
            }

            boolean updated = updateParameters();
            CameraInfoImpl2 info = getCameraInfo();

            if (!updated) {
                if (Logger.isEnabled()) {
                    Logger.e(TAG, "apply but success is false.");
                }
            }

            if (info == null) {
                if (Logger.isEnabled()) {
                    Logger.e(TAG, "apply but camerainfo is null.");
                }
            }

            if (updated && info != null) {
                if (flashModeValue != null) {
                    info.flashMode = flashModeValue;
                    if (flashImmediate) {
                        notifyFlashModeChanged(flashModeValue);
                    }

                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "Set flash mode: " + flashModeValue);
                    }
                }

                if (focusModeValue != null) {
                    info.focusMode = focusModeValue;
                    notifyFocusModeChanged(focusModeValue);

                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "Set focus mode: " + focusModeValue);
                    }
                }

                if (previewSize != null) {
                    info.previewSize = previewSize;
                    // A new preview size rechecks readiness, which notifies prepared only if a
                    // surface is set and no notification was sent yet.
                    checkPreviewReady();
                    notifyPreviewSizeChanged(previewSize);

                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "Set preview size: " + previewSize);
                    }
                }

                if (pictureSize != null) {
                    info.pictureSize = pictureSize;
                    notifyPictureSizeChanged(pictureSize);
                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "Set picture size: " + pictureSize);
                    }
                }

                if (zoomValue != -1) {
                    info.zoom = zoomValue;

                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "Set zoom value: " + zoomValue);
                    }
                }

                // The fps range is only logged here; updateParameters already applied it to the
                // request, and it is not copied into camera info.
                if (previewFps != null) {
                    if (previewFps.length > 1) {
                        if (Logger.isEnabled()) {
                            Logger.d(TAG, "Set preview fps: " + previewFps[0] + "-" + previewFps[1]);
                        }
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.d(TAG, "Set preview fps error params.");
                        }
                    }
                }

                if (exposureValue != null) {
                    info.exposure = exposureValue;

                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "Set exposure value: " + exposureValue);
                    }
                }

                if (stabilizationValue != null) {
                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "Set video stabilization: " + stabilizationValue);
                    }
                }
            } else {
                if (flashModeValue != null) {
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "Failed to set flash mode: " + flashModeValue);
                    }
                }

                if (focusModeValue != null) {
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "Failed to set focus mode: " + focusModeValue);
                    }
                }

                if (previewSize != null) {
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "Failed to set preview size: " + previewSize);
                    }
                }

                if (pictureSize != null) {
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "Failed to set picture size: " + pictureSize);
                    }
                }

                if (zoomValue != -1) {
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "Failed to set zoom value: " + zoomValue);
                    }
                }

                if (exposureValue != null) {
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "Failed to set exposure value: " + exposureValue);
                    }
                }

                if (stabilizationValue != null) {
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "Failed Set video stabilization: " + stabilizationValue);
                    }
                }
            }
            return updated;
        }

        /**
         * Returns true without touching the camera when the device, session or request is missing.
         * apply then still copies flash, focus, zoom and exposure into camera info, and
         * onConfigured reads them from there when the next session starts.
         */
        private boolean updateParameters() {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "updateParameters");
            }

            if (cameraDevice == null) {
                if (Logger.isEnabled()) {
                    Logger.e(TAG, "updateParameters but Device is Null.");
                }
//                在camera没有打开的情况下不是错
                return true;
            }

            if (cameraSession == null) {
                if (Logger.isEnabled()) {
                    Logger.e(TAG, "updateParameters but Session is Null.");
                }
//                session没有建立不能算失败
                return true;
            }

            if (captureRequest == null) {
                if (Logger.isEnabled()) {
                    Logger.e(TAG, "updateParameters but Request is Null.");
                }
//                Request 没有进行设置也不能算失败
                return true;
            }

            if (flashModeValue != null) {
                flashMode.set(flashModeValue);
            }

            if (focusModeValue != null) {
                focusMode.set(focusModeValue);
            }

            // Zoom is applied only when a zoom region exists, that is, after the first configured
            // session.
            if (zoomValue != -1 && cropRegion != null) {
                cropRegion.setZoom(zoomValue);
            }

            if (previewFps != null) {
                applyFpsRange(previewFps, captureRequest);
            }

            if (exposureValue != null) {
                exposureCompensation.set(exposureValue);
            }

            if (stabilizationValue != null) {
                applyVideoStabilization(stabilizationValue, captureRequest);
            }

            // One re-send on the command executor carries every change written to the holders and
            // the request above.
            updateRepeatingRequest("updateParameters");
            return true;
        }
    }

    /**
     * All arguments are ignored in this implementation.
     */
    @Override
    public void setPreviewParams(int width, int height, Rect previewAspectCrop, int sampleWidth,
                                 int sampleHeight, boolean isLivePhoto, boolean faceBeauty) {

    }

    /**
     * Suppresses error reports during a stop. endStopping clears only stopRequested, and
     * abortRequested stays set until startPreview next creates a session.
     */
    @Override
    public void beginStopping() {
        stopRequested = true;
        abortRequested = true;
    }

    @Override
    public void endStopping() {
        stopRequested = false;
    }

    /**
     * True from onOpened until closeCamera nulls the device or an open failure clears it.
     */
    @Override
    public boolean isOpened() {
        return cameraDevice != null;
    }

    /**
     * The cast relies on cameraInfo holding a CameraInfoImpl2; it returns null before onOpened and
     * after closeCamera.
     */
    private CameraInfoImpl2 getCameraInfo() {
        return (CameraInfoImpl2) cameraInfo;
    }

    /**
     * A SurfaceHolder takes priority over a SurfaceTexture. With a texture, each call releases the
     * previous wrapper and wraps it in a new Surface. Returns null when neither is set.
     */
    private Surface getPreviewSurface() {
        if (surfaceHolder != null) {
            return surfaceHolder.getSurface();
        }

        if (surfaceTexture != null) {
            if (textureSurface != null) {
                textureSurface.release();
            }
            textureSurface = new Surface(surfaceTexture);
            return textureSurface;
        }

        return null;
    }

    /**
     * Requires the camera info to have a preview size; both a holder and a texture are resized if
     * both are set.
     */
    private void updateSurfaceSize() {
        if (surfaceHolder != null) {
            SurfaceHolder holder = surfaceHolder;
            holder.setFixedSize(getCameraInfo().previewSize.width,
                    getCameraInfo().previewSize.height);
        }

        if (surfaceTexture != null) {
            SurfaceTexture surfaceTexture = this.surfaceTexture;
            surfaceTexture.setDefaultBufferSize(getCameraInfo().previewSize.width,
                    getCameraInfo().previewSize.height);
        }
    }

    /**
     * Picks the supported range with the highest max fps and, among those, the lowest min fps. For
     * example, from [15,30], [30,30], [7,30] and [24,24] it keeps [15,30], then replaces it with
     * [7,30] because 7 is below 15, and sets 7 to 30. Null entries are skipped.
     */
    private void applyDefaultFpsRange(CaptureRequest.Builder builder) {

        if (cameraInfo == null
                || cameraInfo.getSupportedPreviewFpsRanges() == null) {
            return;
        }

        List<int[]> supportedPreviewFps = cameraInfo.getSupportedPreviewFpsRanges();
        if (supportedPreviewFps == null) {
            return;
        }

        int lowerBound = 0, upperBound = 0;
        int[] match = null;
        int size = supportedPreviewFps.size();
        for (int i = 0; i < size; i++) {
            int[] fps = supportedPreviewFps.get(i);
            if (fps == null) {
                continue;
            }

            // Prefer the highest max fps, then the lowest min fps
            if (match == null
                    || fps[1] > upperBound
                    || (fps[1] >= upperBound
                    && fps[0] < lowerBound)) {
                match = fps;

                lowerBound = match[0];
                upperBound = match[1];
            }
        }

        // A fixed range with equal bounds, such as [30,30], leaves the template's fps setting as
        // it is.
        if (match == null || match[0] == match[1]) {
            return;
        }

        Range<Integer> fpsRange = new Range<>(
                match[0],
                match[1]);

        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
    }

    /**
     * The template factory gets the flash holder, and the preview builder is bound to the focus,
     * area, exposure and stabilization holders.
     */
    private void buildPreviewRequest(Surface surface) {
        RequestTemplateFactory templateFactory =
                new RequestTemplateFactory(cameraDevice, flashMode);

        RequestBuilder requestBuilder = new RequestBuilder(templateFactory);
        PreviewRequestBuilder previewCommandBuilder =
                new PreviewRequestBuilder(requestBuilder);

        previewCommandBuilder.bindParameters(focusMode, focusAreas, meteringAreas, exposureCompensation, videoStabilization);

        // The anonymous configure override adds the current crop region from cropRegion and the
        // default fps range on top of the base configuration, so cropRegion must be set before the
        // request is configured.
        captureRequest = new RequestConfig(previewCommandBuilder) {
            @Override
            protected void configure(CaptureRequest.Builder builder) {
                super.configure(builder);

                builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion.getCropRegion());
                applyDefaultFpsRange(builder);
            }
        };

        // CONTROL_MODE_AUTO lets camera2 run the auto-exposure, auto-focus and auto-white-balance
        // routines selected by their own mode keys.
        captureRequest.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

        captureRequest.addTarget(surface);
    }

    private void applyVideoStabilization(Boolean videoStabilization, RequestConfig captureRequest) {

        if (captureRequest != null && this.captureRequest == null) {
            this.captureRequest.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                    videoStabilization != null && videoStabilization ?
                            CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON : CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
        }
    }

    /**
     * Expects exactly {min, max}; for example {15, 30} becomes Range(15, 30). Range.create throws
     * IllegalArgumentException when the upper bound is below the lower one, such as {30, 15}.
     */
    private void applyFpsRange(int[] fpsRange, RequestConfig captureRequest) {

        if (fpsRange == null || fpsRange.length != 2) {
            return;
        }

        if (captureRequest == null) {
            return;
        }

        captureRequest.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                Range.create(fpsRange[0],
                        fpsRange[1]));
    }

    /**
     * Expects the caller to have handled cameraLock: openCamera closes it first, and retries reach
     * this method directly after the lock was reopened.
     */
    public void doOpenCamera(final String cameraId) {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "openCamera : " + cameraId);
        }

        post(new Runnable() {
            @Override
            public void run() {

                try {
                    // Cancels a scheduled retry so that only this attempt is in flight.
                    if (retryOpenTask != null) {
                        removeCallbacks(retryOpenTask);
                        retryOpenTask = null;
                    }

                    if (cameraDevice != null) {
                        if (Logger.isEnabled()) {
                            Logger.w(TAG, "You must close current camera before open a new camera.");
                        }
                        return;
                    }

                    if (TextUtils.isEmpty(cameraId)) {
                        if (Logger.isEnabled()) {
                            Logger.w(TAG, "Camera id must not be null or empty on open camera.");
                        }
                        return;
                    }

                    // Permission is checked on every attempt, including retries, and a denial is
                    // reported as CAMERA_PERMISSION_DENIED.
                    if (ActivityCompat
                            .checkSelfPermission(context, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        notifyCameraError("CAMERA_PERMISSION_DENIED");
                        return;
                    }

                    // Lets checkPreviewReady notify prepared again for the new device.
                    previewStarted = false;
                    cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(CameraDevice device) {
                            if (Logger.isEnabled()) {
                                Logger.d(TAG, "onOpened : " + device.getId());
                            }

                            // A new single-thread executor is created for each opened device, and
                            // its thread is named CameraCommandExecutor.
                            commandExecutor = new ThreadPoolExecutor(
                                    1, 1, 0, TimeUnit.MILLISECONDS,
                                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    return new Thread(r, "CameraCommandExecutor");
                                }
                            }
                            );

                            captureController = new PictureCaptureController(commandExecutor, flashMode);

                            // If onStop ran while the open was pending, the device is closed at
                            // once and the lock reopened; no open notification is sent and
                            // cameraDevice stays null.
                            if (paused) {
                                if (device != null) {
                                    device.close();
                                }
                                cameraLock.open();

                                if (Logger.isEnabled()) {
                                    Logger.d(TAG, "open camera success on stop : " + BaseCameraImpl2.this);
                                }
                                return;
                            }

                            cameraDevice = device;
                            cameraInfo = findCameraInfo(cameraId);

                            notifyCameraOpened(cameraInfo);
                            // Notifies prepared only if a surface is already recorded and no
                            // notification was sent yet.
                            checkPreviewReady();
                        }

                        @Override
                        public void onDisconnected(CameraDevice device) {
                            if (Logger.isEnabled()) {
                                Logger.d(TAG, "onDisconnected : " + device.getId());
                            }

                            if (cameraDevice != null) {
                                closeCamera();
                            } else {
                                device.close();
                                handleOpenError("OPEN_CAMERA_ERROR");
                            }
                        }

                        @Override
                        public void onError(CameraDevice device, int error) {
                            // A device that was never adopted is closed and reported as an open
                            // failure. An adopted device is closed through closeCamera. Either way
                            // the lock opens so that the next open does not wait until it times out.
                            if (cameraDevice == null) {
                                device.close();
                                handleOpenError("OPEN_CAMERA_ERROR");
                            } else {
                                closeCamera();
                                notifyCameraError("OPEN_CAMERA_ERROR");
                            }
                        }
                    }, getCameraHandler());
                } catch (CameraAccessException e) {
                    if (Logger.isEnabled()) {
                        Logger.e(TAG, e);
                    }

                    // While stopping, the failure is swallowed and no retry is scheduled.
                    if (stopRequested) {
                        return;
                    }

                    if (openRetryCount < 3) {
                        Logger.w(TAG, "CameraAccessException Retry " + openRetryCount);
                        ++openRetryCount;
                        cameraLock.open();
                        retryOpenTask = new OpenCameraRetry(cameraId);
                        postDelayed(retryOpenTask, 500L);
                        return;
                    }

                    handleOpenError("OPEN_CAMERA_ERROR");
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.e(TAG, e);
                    }

                    if (stopRequested) {
                        return;
                    }

                    handleOpenError("OPEN_CAMERA_ERROR");
                }
            }
        });
    }

    /**
     * Closes any held device, reopens the lock so that later opens do not wait, then sends
     * notifyCameraOpenFailed followed by notifyCameraError with the same code.
     */
    private void handleOpenError(String error) {
        if (Logger.isEnabled()) {
            Logger.e(TAG, "Failed to open camera.");
        }

        try {
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cameraLock.open();
        notifyCameraOpenFailed(error);
        notifyCameraError(error);
    }

    /**
     * Re-sends captureRequest on the command executor. The session and request fields are read
     * when the task runs, not when it is queued, and failures are only logged.
     */
    private void updateRepeatingRequest(final String action) {
        commandExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    cameraSession.setRepeatingRequest(1, captureRequest);
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "setRepeatingRequest Exception In Action : " + action);
                        Logger.e(TAG, e);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void addOnPreviewFrameListener(BaseCamera.OnPreviewFrameListener listener) {
        synchronized (stateLock) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "addOnPreviewFrameListener");
            }
            super.addOnPreviewFrameListener(listener);
        }
    }

    @Override
    public boolean removeOnPreviewFrameListener(BaseCamera.OnPreviewFrameListener listener) {
        synchronized (stateLock) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "removeOnPreviewFrameListener");
            }
            return super.removeOnPreviewFrameListener(listener);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
    }

    /**
     * With no device held, the lock is opened so that a later openCamera does not wait on a lock
     * that no close would release.
     */
    @Override
    public void onStop() {
        super.onStop();
        paused = true;
        if (cameraDevice == null) {
            cameraLock.open();
        }
    }

    /**
     * Posts a task that blocks the camera handler thread for up to millisecondsToWait until the
     * previous camera releases the lock.
     */
    @Override
    public void openCamera(String cameraId, final long millisecondsToWait) {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "openCamera : " + cameraId + "/" + millisecondsToWait);
        }

        final String camId = cameraId;
        post(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                boolean timeout = !cameraLock.block(millisecondsToWait);
                // When paused and the lock was obtained, the task returns without opening anything
                // and leaves the lock open.
                if (paused && !timeout) {
                    return;
                }

                if (timeout) {
                    //未获取到信号量的情况
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "Open camera timeout.");
                    }
                    // A wait that times out is reported as OPEN_CAMERA_TIMEOUT through
                    // handleOpenError, which also reopens the lock.
                    handleOpenError("OPEN_CAMERA_TIMEOUT");
                    return;
                }

                // Closes the lock before opening, so the next openCamera waits until this camera
                // is closed or its open fails.
                cameraLock.close();
                long takes = System.currentTimeMillis() - start;
                if (takes > 0 && Logger.isEnabled()) {
                    Logger.e(TAG, "It takes " + takes + "ms to close previous camera.");
                }

                doOpenCamera(camId);
            }
        });
    }

    @Override
    public void setPreviewFormat(int format) {

    }

    @Override
    public void onAutoFocusStart() {
        dispatchAutoFocusStart();
    }

    @Override
    public void onAutoFocusSuccess() {
        dispatchAutoFocusSuccess();
    }

    @Override
    public void onAutoFocusFailed() {
        dispatchAutoFocusFailed();
    }

    /**
     * Only dispatches an auto-focus cancel; it neither closes nor reopens the device.
     */
    @Override
    public void reopenCamera() {
        dispatchAutoFocusCanceled();
    }

    /**
     * Writes into the current camera info, so a camera must be open.
     */
    @Override
    public void onDisplayOrientationChanged(int displayOrientation) {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "setDisplayOrientation");
        }
        getCameraInfo().displayOrientation = displayOrientation;
    }

    @Override
    public void setDisplayRotation(int displayRotation) {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "setDisplayRotation");
        }
        getCameraInfo().displayRotation = displayRotation;
    }

    /**
     * Refuses unless a preview is running. The orientation and needTakePicture are handed to the
     * capture controller on the handler, and needSavePicture is not passed on.
     */
    @Override
    public void takeJpegPicture(int deviceOrientation, final boolean needSavePicture, boolean needTakePicture) {

        if (Logger.isEnabled()) {
            Logger.d(TAG, "takeJpegPicture Params: "
                    + deviceOrientation + "/" + needSavePicture + "/" + needTakePicture);
        }

        if (!previewing) {
            if (Logger.isEnabled()) {
                Logger.w(TAG, "You must start preview before take picture.");
            }
            return;
        }

        final int orientation = deviceOrientation;
        final boolean isShutter = needTakePicture;
        post(new Runnable() {
            @Override
            public void run() {
                captureController.takePicture(orientation, isShutter);
            }
        });
    }

    /**
     * Ignored before a device is open. null clears the holder and resets the prepared state so the
     * next surface triggers prepared again, and passing the same holder again does nothing.
     */
    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "setSurface SurfaceHolder");
        }

        if (cameraDevice == null) {
            if (Logger.isEnabled()) {
                Logger.w(TAG, "You must open camera before set surface.");
            }
            return;
        }

        if (holder == null || holder == surfaceHolder) {
            if (holder == null) {
                surfaceHolder = null;
                hasSurface = false;
                previewStarted = false;
            }
            return;
        }

        try {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "Set camera preview surface.");
            }
            surfaceHolder = holder;
            hasSurface = true;
            checkPreviewReady();
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "Failed to set preview surface holder.", e);
            }

            if (stopRequested) {
                return;
            }

            notifyCameraError("SET_SURFACE_ERROR");
        }
    }

    /**
     * Mirrors setSurfaceHolder for a texture. The holder and texture fields are independent, and
     * getPreviewSurface uses the holder whenever both are set.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surface) {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "setSurface SurfaceTexture");
        }

        if (cameraDevice == null) {
            if (Logger.isEnabled()) {
                Logger.w(TAG, "You must open camera before set surface.");
            }
            return;
        }

        if (surface == null || surface == surfaceTexture) {
            if (surface == null) {
                if (Logger.isEnabled()) {
                    Logger.d(TAG, "Clear camera preview surface.");
                }

                surfaceTexture = null;
                hasSurface = false;
                previewStarted = false;
            }
            return;
        }

        try {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "Set camera preview surface.");
            }
            surfaceTexture = surface;
            hasSurface = true;
            checkPreviewReady();
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.e(TAG, e);
                Logger.w(TAG, "Failed to set preview surface texture.");
            }
            if (stopRequested) {
                return;
            }
            notifyCameraError("SET_SURFACE_ERROR");
        }
    }

    @Override
    public FocusAndMeteringCallback getFocusAndMeteringCallback() {
        return focusAndMeteringCallback;
    }

    /**
     * Set by autoFocus and cleared by cancelAutoFocus or by the focus-done handler, so each focus
     * request is answered at most once.
     */
    private FocusAndMeteringCallback.AutoFocusCallback pendingFocusCallback;

    /**
     * The focus and metering callback this camera exposes; it writes the area, focus-mode and
     * exposure holders that the preview and focus requests are bound to.
     */
    private FocusAndMeteringCallback focusAndMeteringCallback = new FocusAndMeteringCallback() {

        // null or empty input returns null, which clears the areas; otherwise each Area's rect and
        // weight become one MeteringRectangle, in list order.
        private MeteringRectangle[] convertFocusAndMeteringRegions(List<MTCamera.Area> regions) {
            if (regions == null || regions.isEmpty()) {
                return null;
            }

            MeteringRectangle result[] = new MeteringRectangle[regions.size()];
            int index = 0;
            for (MTCamera.Area area : regions) {
                result[index++]
                        = new MeteringRectangle(area.rect, area.weight);
            }
            return result;
        }

        @Override
        public boolean setFocusAndMeteringAreas(final boolean isMetingAreaChanged, boolean focusAreaSupported,
                                                List<MTCamera.Area> focusAreas,
                                                boolean metingAreaSupported, List<MTCamera.Area> meteringAreas,
                                                boolean isFocusModeChanged, final String newFocusMode) {

            // Areas are stored only when both the caller's flag and the camera's capability allow
            // them.
            if (focusAreaSupported && getCameraInfo().isFocusAreaSupported()) {
                MeteringRectangle areas[]
                        = convertFocusAndMeteringRegions(focusAreas);
                BaseCameraImpl2.this.focusAreas.set(areas);
            }

            if (metingAreaSupported && getCameraInfo().isMeteringAreaSupported()) {
                MeteringRectangle areas[]
                        = convertFocusAndMeteringRegions(meteringAreas);
                BaseCameraImpl2.this.meteringAreas.set(areas);
            }

            if (isFocusModeChanged) {
                BaseCameraImpl2.this.focusMode.set(newFocusMode);
            }

            // The request is re-sent only when the caller passes false here; with true the new
            // holder values wait for a later re-send. The method returns true on every path.
            if (!isMetingAreaChanged) {
                BaseCameraImpl2.this.updateRepeatingRequest("resetFocusAndMetering");
            }

            return true;
        }

        @Override
        public void cancelAutoFocus() {
            // The pending callback is dropped first so that a focus result arriving later is not
            // delivered to it.
            BaseCameraImpl2.this.pendingFocusCallback = null;
            BaseCameraImpl2.this.focusController.cancel();
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void autoFocus(final FocusAndMeteringCallback.AutoFocusCallback callback) {
            String currentFocusMode = focusMode.get();
            // With no focus mode, or the fixed mode, the callback is answered with success at once
            // and the request is re-sent; otherwise the result arrives through focusDoneCallback.
            if (currentFocusMode == null
                    || currentFocusMode == "fixed") {
                callback.onAutoFocus(true);

                updateRepeatingRequest("autoFocus");
                return;
            }

            autoFocusing = true;
            pendingFocusCallback = callback;
            focusController.start();
        }

        @Override
        public BaseCamera.Operator getCamera() {
            return BaseCameraImpl2.this;
        }
    };

    /**
     * Moves the focus result onto the camera handler; if there is no handler the result is dropped
     * and the pending callback stays set.
     */
    private FocusStateTracker.Callback focusDoneCallback = new FocusStateTracker.Callback() {
        @Override
        public void onFocusDone(final boolean success) {
            Handler handler = getCameraHandler();
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    autoFocusing = false;
                    final FocusAndMeteringCallback.AutoFocusCallback callback = pendingFocusCallback;
                    // The callback is delivered only while a device is open. The pending callback
                    // and the autoFocusing flag are cleared either way.
                    if (callback != null && cameraDevice != null && getCameraHandler() != null) {
                        callback.onAutoFocus(success);
                    }
                    pendingFocusCallback = null;
                }
            });
        }
    };

    /**
     * A delayed retry bound to one camera id; if the camera is paused when it runs, it does
     * nothing.
     */
    private class OpenCameraRetry implements Runnable {

        private String cameraId;

        public OpenCameraRetry(String cameraId) {

            this.cameraId = cameraId;
        }

        @Override
        public void run() {

            Logger.d(TAG, "retry open camera " + paused);

            if (!paused) {
                doOpenCamera(this.cameraId);
            }
        }
    }
}
