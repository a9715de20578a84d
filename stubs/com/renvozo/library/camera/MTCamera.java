// Stand-in for the maker's camera SDK: a camera without a device. Opening it succeeds at once when
// the app holds the CAMERA permission (else the camera listeners get the error
// "CAMERA_PERMISSION_DENIED" and it stays closed), the device's sizes derive from the requested
// settings, the camera strategy (StrategyManager's remote-config tables) picks the preview and
// picture sizes among them, again when the ratio changes, and a capture returns a
// JPEG of a test image drawn at the picked picture size (the image file named by the system property
// makeup.camera.scene when there is one, so a run can put a given scene before the camera). Its
// render input is the camera input the camera is built with, or one of its own.
package com.renvozo.library.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.library.camera.listener.CameraSession;
import com.renvozo.library.camera.listener.CameraStateListener;
import com.renvozo.library.camera.listener.CameraStatusListener;
import com.renvozo.library.camera.listener.DetectListener;
import com.renvozo.library.camera.listener.GestureListener;
import com.renvozo.library.camera.listener.NodeHost;
import com.renvozo.library.camera.strategy.CameraStrategy;
import com.renvozo.library.camera.strategy.StrategyManager;
import com.renvozo.library.camera.util.CameraMirrorConfig;
import com.renvozo.library.camera.util.CameraUtils;
import com.renvozo.library.renderarch.arch.data.frame.FrameData;
import com.renvozo.library.renderarch.arch.data.frame.ProcessInfo;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MTCamera {

    /**
     * Frames handed to the detectors after each preview start; the stand-in has no frame stream.
     */
    private static final int PREVIEW_FRAMES = 10;
    private static final long FRAME_INTERVAL_MS = 100;

    public static final String FACING_FRONT = "FRONT_FACING";
    public static final String FACING_BACK = "BACK_FACING";

    private final Builder mBuilder;
    private final NodeHost mNodeHost;
    private final CameraSession mSession;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CameraInfo mCameraInfo;
    private PreviewParams mPreviewParams;
    private CameraState mState = CameraState.IDLE;
    private boolean mSwitching;
    private final CameraInput mCameraInput;
    private int mFramesLeft;
    private long mFrameCount;
    private MotionEvent mTouchDown;
    private float mPinchDistance;

    private MTCamera(Builder builder) {
        mBuilder = builder;
        mNodeHost = new NodeHost(this);
        mSession = new CameraSession(builder.mHostView == null ? null : builder.mHostView.getContext());
        mPreviewParams = new PreviewParams();
        mPreviewParams.aspectRatio = builder.mSettings == null ? AspectRatio.RATIO_4_3 : builder.mSettings.getAspectRatio();
        CameraInput input = null;
        for (CameraNode node : builder.mNodes) {
            if (input == null && node instanceof CameraInput) {
                input = (CameraInput) node;
            }
        }
        mCameraInput = input != null ? input : new CameraInput();
        mNodeHost.a(mCameraInput);
        for (CameraNode node : builder.mNodes) {
            mNodeHost.a(node);
        }
    }

    /**
     * Passes a touch on the preview to the gesture listeners: a tap reaches them as
     * a(firstDown, lastUp, true), a pinch as a(scale).
     *
     * @return true when a listener used the event.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDown = MotionEvent.obtain(event);
                mPinchDistance = 0;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPinchDistance = spacing(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && mPinchDistance > 0) {
                    float distance = spacing(event);
                    for (GestureListener l : listeners(GestureListener.class)) {
                        l.a(distance / mPinchDistance);
                    }
                    mPinchDistance = distance;
                }
                return true;
            case MotionEvent.ACTION_UP:
                MotionEvent down = mTouchDown;
                mTouchDown = null;
                if (down == null) {
                    return false;
                }
                boolean tap = Math.hypot(event.getX() - down.getX(), event.getY() - down.getY()) < 24
                        && event.getEventTime() - down.getEventTime() < 500 && mPinchDistance == 0;
                if (tap) {
                    for (GestureListener l : listeners(GestureListener.class)) {
                        l.a(down, event, true);
                    }
                }
                down.recycle();
                return tap;
            default:
                return false;
        }
    }

    private static float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public NodeHost getNodeHost() {
        return mNodeHost;
    }

    public View getHostView() {
        return mBuilder.mHostView;
    }

    /**
     * Creates the detector sessions. Called by the host in its onCreate/onViewCreated.
     */
    public void onCreate(Bundle savedInstanceState) {
        List<DetectListener> detectors = listeners(DetectListener.class);
        for (DetectListener detector : detectors) {
            detector.a(this, 0L);
        }
        for (DetectListener detector : detectors) {
            detector.a(mSession, savedInstanceState);
        }
        mCameraInput.start();
    }

    /**
     * Opens the facing the settings ask for and starts the preview.
     */
    public void onStart() {
        if (mState != CameraState.IDLE) {
            return;
        }
        open(mBuilder.mSettings == null ? FACING_BACK : mBuilder.mSettings.getCameraFacing());
    }

    public void onResume() {
        if (mState == CameraState.PAUSED) {
            setState(CameraState.PREVIEWING);
            startFrames();
        }
    }

    public void onPause() {
        if (mState == CameraState.PREVIEWING) {
            setState(CameraState.PAUSED);
            for (CameraStatusListener l : listeners(CameraStatusListener.class)) {
                l.c(this);
            }
        }
    }

    public void onStop() {
        if (mState != CameraState.IDLE) {
            setState(CameraState.IDLE);
        }
    }

    public void onDestroy() {
        mMainHandler.removeCallbacks(mFrameTask);
        for (DetectListener detector : listeners(DetectListener.class)) {
            detector.e(mSession);
        }
        mCameraInput.release();
    }

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            if (mState != CameraState.PREVIEWING || mFramesLeft <= 0) {
                return;
            }
            mFramesLeft--;
            deliverFrame();
            if (mFramesLeft > 0) {
                mMainHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    /**
     * Hands the detectors a few preview frames of the test image, as the device's frame stream
     * would.
     */
    private void startFrames() {
        mMainHandler.removeCallbacks(mFrameTask);
        if (listeners(DetectListener.class).isEmpty()) {
            return;
        }
        mFramesLeft = PREVIEW_FRAMES;
        mMainHandler.postDelayed(mFrameTask, FRAME_INTERVAL_MS);
    }

    private void deliverFrame() {
        Size size = mCameraInfo.getPreviewSize();
        int width = Math.max(1, size.width / 4);
        int height = Math.max(1, size.height / 4);
        Bitmap bitmap = drawTestImage(width, height);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        ByteBuffer rgba = ByteBuffer.allocate(width * height * 4);
        for (int c : pixels) {
            rgba.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
        }
        FrameData data = new FrameData();
        data.a.a = rgba.array();
        data.a.b = width;
        data.a.c = height;
        data.a.d = width * 4;
        data.a.f = 1;
        data.c = false;
        data.g = false;
        mFrameCount++;
        for (DetectListener detector : listeners(DetectListener.class)) {
            if (!detector.f()) {
                continue;
            }
            Object result = detector.a(data, new HashMap<String, Object>());
            detector.a(result, new ProcessInfo((int) mFrameCount));
        }
    }

    private void open(String facing) {
        if (ContextCompat.checkSelfPermission(mBuilder.mHostView.getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            for (CameraStateListener l : listeners(CameraStateListener.class)) {
                l.b("CAMERA_PERMISSION_DENIED");
            }
            return;
        }
        selectSizes(facing);
        setState(CameraState.OPENED);
        for (CameraStatusListener l : listeners(CameraStatusListener.class)) {
            l.a(this);
        }
        for (CameraStateListener l : listeners(CameraStateListener.class)) {
            l.a(this, mCameraInfo);
            l.a(mCameraInfo);
        }
        setState(CameraState.PREVIEWING);
        for (CameraStateListener l : listeners(CameraStateListener.class)) {
            l.n();
            l.i();
            l.j();
        }
        startFrames();
    }

    /**
     * Has the strategy pick the preview and picture sizes for the facing and the current ratio.
     */
    private void selectSizes(String facing) {
        Size pictureSize = mBuilder.mSettings == null ? new Size(1920, 1440) : mBuilder.mSettings.getPictureSize();
        Size previewSize = mBuilder.mSettings == null ? new Size(1920, 1440) : mBuilder.mSettings.getPreviewSize();
        CameraInfo device = new CameraInfo(facing, FACING_BACK.equals(facing), new PreviewSize(previewSize.width, previewSize.height),
                new PictureSize(pictureSize.width, pictureSize.height));
        device.setCurrentRatioType(mPreviewParams.aspectRatio);
        CameraStrategy strategy = new CameraStrategy.Builder()
                .setConfig(StrategyManager.getInstance().getDefaultStrategy()).build();
        PictureSize picture = strategy.selectPictureSize(device);
        PreviewSize preview = strategy.selectPreviewSize(device, picture);
        // The device lists landscape sizes; a portrait request gets them upright.
        boolean upright = pictureSize.width < pictureSize.height;
        mCameraInfo = new CameraInfo(facing, FACING_BACK.equals(facing),
                upright ? new PreviewSize(preview.height, preview.width) : preview,
                upright ? new PictureSize(picture.height, picture.width) : picture);
        mCameraInfo.setCurrentRatioType(mPreviewParams.aspectRatio);
    }

    private void setState(CameraState state) {
        CameraState old = mState;
        mState = state;
        for (CameraStateListener l : listeners(CameraStateListener.class)) {
            l.a(old, state);
            l.a(state);
        }
    }

    /**
     * Reports a failure of the render pipeline to the camera listeners.
     */
    public void handleRenderError() {
        for (CameraStateListener l : listeners(CameraStateListener.class)) {
            l.b("render error");
        }
    }

    private <T> List<T> listeners(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (CameraNode node : mNodeHost.a()) {
            if (type.isInstance(node)) {
                list.add(type.cast(node));
            }
        }
        return list;
    }

    public boolean isFrontFacing() {
        return mCameraInfo != null && FACING_FRONT.equals(mCameraInfo.getFacing());
    }

    /**
     * @return the facing in use, FRONT_FACING or BACK_FACING, or null before the camera opened.
     */
    public String getCurrentFacing() {
        return mCameraInfo == null ? null : mCameraInfo.getFacing();
    }

    public boolean isCameraOpened() {
        return mState == CameraState.OPENED || mState == CameraState.PREVIEWING;
    }

    public boolean isPreviewing() {
        return mState == CameraState.PREVIEWING;
    }

    public boolean isSwitchingCamera() {
        return mSwitching;
    }

    public CameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    /**
     * Closes the current facing and opens the one the settings now name.
     */
    public void switchCamera() {
        if (!isCameraOpened()) {
            return;
        }
        mSwitching = true;
        setState(CameraState.IDLE);
        String facing = mBuilder.mSettings == null ? (isFrontFacing() ? FACING_BACK : FACING_FRONT)
                : mBuilder.mSettings.getCameraFacing();
        if (facing != null && facing.equals(getCurrentFacing())) {
            facing = isFrontFacing() ? FACING_BACK : FACING_FRONT;
        }
        open(facing);
        mSwitching = false;
    }

    public PreviewParams getPreviewParams() {
        return mPreviewParams.copy();
    }

    public void setPreviewParams(PreviewParams params) {
        if (params == null) {
            return;
        }
        AspectRatio old = mPreviewParams.aspectRatio;
        mPreviewParams = params.copy();
        if (mCameraInfo != null) {
            mCameraInfo.setCurrentRatioType(params.aspectRatio);
        }
        if (old != params.aspectRatio) {
            if (mCameraInfo != null) {
                CameraInfo before = mCameraInfo;
                selectSizes(before.getFacing());
                mCameraInfo.mFlashMode = before.mFlashMode;
                mCameraInfo.mFocusMode = before.mFocusMode;
                for (CameraStateListener l : listeners(CameraStateListener.class)) {
                    l.a(this, mCameraInfo);
                    l.a(mCameraInfo);
                }
            }
            for (CameraStateListener l : listeners(CameraStateListener.class)) {
                l.n();
            }
        }
    }

    /**
     * @return true when the camera is open and has a flash for this mode; "off" is always accepted.
     */
    public boolean setFlashMode(String flashMode) {
        if (mCameraInfo == null || flashMode == null) {
            return false;
        }
        if ("off".equals(flashMode)) {
            mCameraInfo.mFlashMode = flashMode;
            return true;
        }
        if (!mCameraInfo.isFlashSupported()) {
            return false;
        }
        mCameraInfo.mFlashMode = flashMode;
        return true;
    }

    /**
     * Sets the focus mode of the open camera ("auto", "continuous-video" ...).
     *
     * @return false when no camera is open.
     */
    public boolean setFocusMode(String focusMode) {
        if (mCameraInfo == null || focusMode == null) {
            return false;
        }
        mCameraInfo.mFocusMode = focusMode;
        return true;
    }

    /**
     * Takes a picture: a JPEG of a test image at the picture size, delivered on the main thread.
     */
    public void takePicture(final boolean playSound) {
        if (!isPreviewing()) {
            return;
        }
        final CameraState before = mState;
        setState(CameraState.CAPTURING);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                PictureData data = createPicture();
                for (CameraStatusListener l : listeners(CameraStatusListener.class)) {
                    l.a(MTCamera.this, data);
                }
                setState(before == CameraState.CAPTURING ? CameraState.PREVIEWING : before);
            }
        });
    }

    private PictureData createPicture() {
        Size size = mCameraInfo.getPictureSize();
        int width = Math.max(1, size.width);
        int height = Math.max(1, size.height);
        Bitmap bitmap = drawTestImage(width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        PictureData data = new PictureData();
        data.data = out.toByteArray();
        Context context = mSession.c();
        data.rotation = context == null ? 0 : CameraUtils.getCorrectionIndex(context, getCurrentFacing()) * 90;
        data.needMirror = isFrontFacing() && (context == null || CameraMirrorConfig.isFrontMirror(context));
        data.cropRect = cropRectFor(mPreviewParams.aspectRatio, width, height);
        data.facing = getCurrentFacing();
        return data;
    }

    /**
     * The test image: the scene file scaled to the given size, or a skin-toned gradient.
     */
    private static Bitmap drawTestImage(int width, int height) {
        Bitmap scene = BitmapFactory.decodeFile(System.getProperty("makeup.camera.scene", ""));
        if (scene != null) {
            return Bitmap.createScaledBitmap(scene, width, height, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, width, height, Color.rgb(235, 200, 180), Color.rgb(120, 90, 80),
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    private static RectF cropRectFor(AspectRatio ratio, int width, int height) {
        if (ratio == null || ratio == AspectRatio.FULL_SCREEN || width <= 0 || height <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        float target = ratio.toFloat();
        float actual = (float) height / width;
        if (actual > target) {
            float h = target / actual;
            return new RectF(0, (1 - h) / 2, 1, (1 + h) / 2);
        }
        return new RectF(0, 0, 1, 1);
    }

    /**
     * Collects the settings and the listeners a camera is built with.
     */
    public static class Builder {
        private final View mHostView;
        private CameraSettings mSettings;
        private final List<CameraNode> mNodes = new ArrayList<>();

        public Builder(View hostView) {
            mHostView = hostView;
        }

        public View getHostView() {
            return mHostView;
        }

        public Builder setCameraSettings(CameraSettings settings) {
            mSettings = settings;
            return this;
        }

        public Builder addCameraListener(CameraStateListener listener) {
            return addNode(listener);
        }

        public Builder addLifecycleListener(CameraStatusListener listener) {
            return addNode(listener);
        }

        public Builder addGestureListener(GestureListener listener) {
            return addNode(listener);
        }

        public Builder addNode(CameraNode node) {
            if (node != null && !mNodes.contains(node)) {
                mNodes.add(node);
            }
            return this;
        }

        public MTCamera build() {
            return new MTCamera(this);
        }
    }

    /**
     * What the app asks of the camera: facing, sizes, ratio and flash.
     */
    public abstract static class CameraSettings {
        public abstract String getCameraFacing();

        public abstract Size getPreviewSize();

        public abstract Size getPictureSize();

        public abstract AspectRatio getAspectRatio();

        public String getFlashMode() {
            return "off";
        }
    }

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Size)) {
                return false;
            }
            Size s = (Size) o;
            return s.width == width && s.height == height;
        }

        @Override
        public int hashCode() {
            return width * 31 + height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    public static class PreviewSize extends Size {
        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    public static class PictureSize extends Size {
        /** The size used when no supported size fits. */
        public static final PictureSize DEFAULT = new PictureSize(640, 480);

        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    public enum AspectRatio {
        FULL_SCREEN(0f), RATIO_4_3(4f / 3f), RATIO_1_1(1f), RATIO_16_9(16f / 9f);

        private final float mValue;

        AspectRatio(float value) {
            mValue = value;
        }

        /**
         * @return the long side over the short side; 0 for full screen.
         */
        public float toFloat() {
            return mValue;
        }
    }

    public enum CameraState {
        IDLE, OPENED, PREVIEWING, CAPTURING, PAUSED
    }

    /** An error of the base camera, with its code (e.g. "OPEN_CAMERA_ERROR"). */
    public static class CameraError {
        public final String code;

        public CameraError(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    /** A focus or metering area: a rectangle in sensor coordinates and its weight. */
    public static class Area {
        public final android.graphics.Rect rect;
        public final int weight;

        public Area(android.graphics.Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    /** Faces found by the device's face detection. */
    public interface FaceDetectionListener {
        void onFaceDetected(List<RectF> faces);
    }

    /** Draws the faces the device found over the preview. */
    public interface OnDrawFacesListener {
        void onDrawFaces(List<RectF> faces);
    }

    /**
     * What a base camera knows of one device camera: its id and facing, the modes and sizes it
     * supports, and the values in use.
     */
    public abstract static class CameraParam {
        public abstract String getCameraId();

        public abstract String getFacing();

        public abstract List<int[]> getSupportedPreviewFpsRanges();

        public abstract List<String> getSupportedFlashModes();

        public abstract List<String> getSupportedFocusModes();

        public abstract String getFlashMode();

        public abstract String getFocusMode();

        public abstract PreviewSize getPreviewSize();

        public abstract PictureSize getPictureSize();

        public abstract boolean isZoomSupported();

        public boolean isFlashSupported() {
            List<String> modes = getSupportedFlashModes();
            return modes != null && modes.size() > 1;
        }

        public boolean isFocusSupported() {
            List<String> modes = getSupportedFocusModes();
            return modes != null && modes.contains("auto");
        }
    }

    /** What happened to the camera, as told to the recorder nodes. */
    public enum CameraEvent {
        OPENED, PREVIEW_STARTED, PREVIEW_STOPPED, CLOSED
    }

    public enum StateEvent {
        OPENED, PREVIEW_STARTED, PREVIEW_STOPPED, CLOSED
    }

    public enum ErrorEvent {
        OPEN_FAILED, DEVICE_ERROR
    }

    /**
     * The open camera: facing, sizes and flash.
     */
    public static class CameraInfo {
        private final String mFacing;
        private final boolean mFlashSupported;
        private final PreviewSize mPreviewSize;
        private final PictureSize mPictureSize;
        private String mFlashMode = "off";
        private String mFocusMode = "continuous-picture";
        private AspectRatio mRatioType = AspectRatio.RATIO_4_3;

        public CameraInfo(String facing, boolean flashSupported, PreviewSize previewSize, PictureSize pictureSize) {
            mFacing = facing;
            mFlashSupported = flashSupported;
            mPreviewSize = previewSize;
            mPictureSize = pictureSize;
        }

        public String getFacing() {
            return mFacing;
        }

        public boolean isFlashSupported() {
            return mFlashSupported;
        }

        public String getFlashMode() {
            return mFlashMode;
        }

        public String getFocusMode() {
            return mFocusMode;
        }

        public PreviewSize getPreviewSize() {
            return mPreviewSize;
        }

        public PictureSize getPictureSize() {
            return mPictureSize;
        }

        /**
         * @return the ratio the open camera was asked for.
         */
        public AspectRatio getCurrentRatioType() {
            return mRatioType;
        }

        public void setCurrentRatioType(AspectRatio ratioType) {
            mRatioType = ratioType;
        }

        /**
         * @return landscape preview sizes at 4:3, 16:9 and 1:1, from a quarter of the requested
         * preview's long side up to it.
         */
        public List<PreviewSize> getSupportedPreviewSizes() {
            List<PreviewSize> list = new ArrayList<>();
            for (Size s : supportedSizes(mPreviewSize)) {
                list.add(new PreviewSize(s.width, s.height));
            }
            return list;
        }

        /**
         * @return landscape picture sizes at 4:3, 16:9 and 1:1, from a quarter of the requested
         * picture's long side up to it.
         */
        public List<PictureSize> getSupportedPictureSizes() {
            List<PictureSize> list = new ArrayList<>();
            for (Size s : supportedSizes(mPictureSize)) {
                list.add(new PictureSize(s.width, s.height));
            }
            return list;
        }

        private static List<Size> supportedSizes(Size requested) {
            List<Size> list = new ArrayList<>();
            int longSide = Math.max(requested.width, requested.height);
            for (int side = longSide; side >= longSide / 4 && side > 0; side /= 2) {
                list.add(0, new Size(side * 3 / 4, side * 3 / 4));
                list.add(0, new Size(side, side * 9 / 16));
                list.add(0, new Size(side, side * 3 / 4));
            }
            return list;
        }
    }

    /**
     * A captured picture: JPEG bytes, the rotation to apply, mirroring and the display crop
     * (fractions of the picture).
     */
    public static class PictureData {
        public byte[] data;
        public int rotation;
        public boolean needMirror;
        public RectF cropRect;
        public String facing;
    }

    /**
     * The preview's aspect ratio and its vertical offset on screen.
     */
    public static class PreviewParams {
        public AspectRatio aspectRatio = AspectRatio.RATIO_4_3;
        public int previewOffsetY;
        public int scale = 1000;

        PreviewParams copy() {
            PreviewParams p = new PreviewParams();
            p.aspectRatio = aspectRatio;
            p.previewOffsetY = previewOffsetY;
            p.scale = scale;
            return p;
        }
    }
}
