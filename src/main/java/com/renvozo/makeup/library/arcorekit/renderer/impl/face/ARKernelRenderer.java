/*
 * Drives a native AR rendering engine frame by frame. Callers push camera frames, textures, face
 * detection results, rotation-vector readings and touches, and render hands the collected data to
 * the kernel, draws, and returns either the kernel's output texture or the unchanged input
 * texture. start initializes the kernel, loads the public parameter configs and only then sets the
 * running flag. stop clears that flag and releases the kernel under the same lock that render and
 * the edit-controller dispatcher hold. Most entry points return early while not running, and frame
 * data pushed from other threads is stored on the render thread and re-pushed on every draw.
 */
package com.renvozo.makeup.library.arcorekit.renderer.impl.face;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.renvozo.makeup.library.arcorekit.ArCoreKitSettings;
import com.renvozo.makeup.library.arcorekit.RunnableDispatcher;
import com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult;
import com.renvozo.makeup.library.arcorekit.edit.ar.ArEditController;
import com.renvozo.makeup.library.arcorekit.edit.ar.kernel.FaceDataFeeder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ParamConfigProvider;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.config.ArConfigData;
import com.renvozo.makeup.library.arcorekit.edit.ar.segment.ARSegmentType;
import com.renvozo.makeup.library.arcorekit.renderer.impl.AbstractArRenderer;
import com.renvozo.makeup.library.opengl.util.GlDebugHelper;
import com.renvozo.mtlab.arkernelinterface.callback.ARKernelCallback;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelAugmentedRealityDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFace2DReconstructorInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFace3DReconstructorInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelImageDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPreviewDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelTextureDataInterfaceJNI;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * ARKernel引擎渲染器
 */
public class ARKernelRenderer extends AbstractArRenderer {

    /**
     * Static, so the process-wide global setup in initNativeLibrary runs only for the first
     * instance; each instance still creates its own kernel objects.
     */
    private static boolean kernelInitialized;

    /**
     * Set to true at the end of start and to false in stop; almost every public entry point checks
     * it first, so no kernel call is made before start or after release.
     */
    private final AtomicBoolean running = new AtomicBoolean();
    /**
     * Held by render, start, stop and every task posted through the edit-controller dispatcher, so
     * kernel release cannot interleave with a draw or an edit task.
     */
    private final Object lock = new Object();

    private ARKernelInterfaceJNI kernel;
    private ARKernelFaceInterfaceJNI faceInterface;
    private ARKernelImageDataInterfaceJNI imageDataInterface;
    private ARKernelPreviewDataInterfaceJNI previewDataInterface;
    private ARKernelTextureDataInterfaceJNI textureDataInterface;
    private ARKernelAugmentedRealityDataInterfaceJNI arDataInterface;

    /**
     * Fills faceInterface from detection results and maps camera side plus phone angle to the
     * orientation value sent to the kernel.
     */
    private FaceDataFeeder arFaceBinder;
    /**
     * Supplies 2D and 3D reconstruction data on demand, both from drawFrame and from the kernel
     * callback.
     */
    private FaceReconstructor face3DReconstructor;

    private ArEditController arEditController;
    private ParamConfigProvider configProvider;

    private boolean segmentEnabled;

    /**
     * Last frames stored on the render thread; drawFrame pushes them again on every draw until
     * they are replaced or stop sets them to null.
     */
    private FrameData imageFrame;
    private FrameData previewFrame;

    /**
     * Latest detection result, recorded only while running; drawFrame hands it to the
     * reconstructor.
     */
    private FaceDetectionResult faceData;

    private ARKernelCallback kernelCallback;

    /**
     * Face rectangle in crop coordinates from updateFaceRect; pushGrayFrame uses it as the valid
     * image region.
     */
    private Rect faceRect;

    /**
     * Recomputed in pushGrayFrame as the inverse of the horizontal-flip flag.
     */
    private boolean frontCamera = true;
    private boolean soundServiceEnabled;
    private boolean faceTrackingEnabled;

    /**
     * Values 2, 4, 6 and 8 make setPreviewResolution swap width and height.
     */
    private int deviceOrientation = 1;

    /**
     * Stays ZERO, so the kernel receives 0 by 0, until setPreviewResolution is called.
     */
    private AspectRatio previewResolution = AspectRatio.ZERO;

    /**
     * Framebuffer size from the last render call; touch coordinates are normalized against it, so
     * they are only clamped before the first render.
     */
    private int previewWidth;
    private int previewHeight;

    private SensorManager sensorManager;
    private Sensor gyroSensor;

    /**
     * 此标识为某帧内是否需要抓拍
     */
    private boolean captureFrame;

    /**
     * Written on the sensor thread and read in drawFrame; the reference hands over a whole array
     * at once. While null, no gyroscope data is sent.
     */
    private final AtomicReference<float[]> gyroQuaternion = new AtomicReference<>();

    /**
     * Converts each rotation-vector reading into a quaternion; readings that arrive while not
     * running are dropped.
     */
    private SensorEventListener gyroListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            if (values != null && running.get()) {
                // A new array on every event, so an array already published to the render thread
                // is never overwritten.
                float[] quaternion = new float[4];
                try {
                    // If the conversion throws, this reading is dropped and the previous
                    // quaternion stays in use.
                    SensorManager.getQuaternionFromVector(quaternion, values);
                } catch (Exception e) {
                    return;
                }
                gyroQuaternion.set(quaternion);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The volume is reapplied each time startSound runs; beautyEnabled is sent to the kernel as
     * option 5 on every draw.
     */
    private float musicVolume = 1.0f;
    private boolean beautyEnabled;

    /**
     * Arguments for one image push to the kernel; pushFrame prefers buffer over bytes.
     */
    private static class FrameData {

        private int sourceType;
        private int width;
        private int height;
        private int stride;
        private int channelCount = 1;

        private byte[] bytes;
        private int flipMode;
        private ByteBuffer buffer;

    }

    /**
     * Global setup and the kernel objects must exist before createEditController, which hands the
     * new kernel to the controller.
     */
    public ARKernelRenderer(Context context,
            boolean supportsGlStateConfig,
            RunnableDispatcher deferredTaskDispatcher,
            ArConfigData configData,
            ParamConfigProvider configProvider) {
        super(context, supportsGlStateConfig, deferredTaskDispatcher);
        this.configProvider = configProvider;

        initNativeLibrary();

        createEditController(configData);
    }

    /**
     * Maps a pixel coordinate to 0..1 and clamps it. For example, 540 on a 1080 wide preview gives
     * 0.5, and 1200 gives 1. With size 0, as before the first render, the raw value is only
     * clamped.
     */
    private float normalizeCoordinate(float coord, float size) {
        if (size != 0) {
            coord = coord / size;
        }
        if (coord > 1) {
            coord = 1;
        } else if (coord < 0) {
            coord = 0;
        }
        return coord;
    }

    /**
     * Builds a fresh set of native interface objects for this instance; start and render use them,
     * and stop releases the kernel.
     */
    private void createKernelObjects(Context context) {
        kernel = new ARKernelInterfaceJNI();
        arFaceBinder = new FaceDataFeeder();
        faceInterface = new ARKernelFaceInterfaceJNI();
        face3DReconstructor = new FaceReconstructor(context);
        imageDataInterface = new ARKernelImageDataInterfaceJNI();
        previewDataInterface = new ARKernelPreviewDataInterfaceJNI();
        arDataInterface = new ARKernelAugmentedRealityDataInterfaceJNI();
        textureDataInterface = new ARKernelTextureDataInterfaceJNI();
    }

    private void createEditController(ArConfigData configData) {
        // post runs tasks on the render thread and postFirst on the UI thread. Both take the lock
        // and drop the task if the renderer has stopped by then, and stop clears running under the
        // same lock before releasing the kernel.
        RunnableDispatcher dispatcher = new RunnableDispatcher() {
            @Override
            public void post(final Runnable r) {
                postOnRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (!running.get()) {
                                return;
                            }
                            r.run();
                        }
                    }
                });
            }

            @Override
            public void postFirst(final Runnable r) {
                postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (!running.get()) {
                                return;
                            }
                            r.run();
                        }
                    }
                });
            }
        };
        arEditController = new ArEditController(kernel, dispatcher, configData);
    }

    /**
     * A frame with neither a buffer nor bytes is skipped without any kernel call.
     */
    private void pushFrame(FrameData frame) {
        if (frame.buffer != null) {
            imageDataInterface.pushImageDataWithByteBuffer(frame.sourceType, frame.flipMode,
                    frame.buffer, frame.width, frame.height, frame.stride, frame.channelCount);
        } else if (frame.bytes != null) {
            imageDataInterface.pushImageData(frame.sourceType,
                    frame.flipMode, frame.bytes, frame.width, frame.height, frame.stride,
                    frame.channelCount);
        }
    }

    /**
     * Stride is width times 4, so a 720-wide frame gives 2880 bytes per row. When both inputs are
     * null it returns early, so the earlier preview frame stays in use.
     */
    private void storePreviewFrame(ByteBuffer buffer, byte[] bytes, int width, int height) {
        if (buffer == null && bytes == null) {
            return;
        }
        previewFrame = new FrameData();
        previewFrame.buffer = buffer;
        previewFrame.bytes = bytes;
        previewFrame.width = width;
        previewFrame.height = height;
        previewFrame.stride = width * 4;
        previewFrame.channelCount = 1;

        previewFrame.flipMode = 1;
        previewFrame.sourceType = 2;
    }

    /**
     * The frame is only stored here on the render thread. render pushes it again on every
     * draw until a newer frame replaces it or stop clears it.
     */
    public void pushImageBuffer(final ByteBuffer buffer, final int width, final int height) {
        if (!running.get()) {
            return;
        }
        postOnRenderThread(new Runnable() {
            @Override
            public void run() {
                storePreviewFrame(buffer, null, width, height);
            }
        });
    }

    private boolean isSegmentReady(ARSegmentType type) {
        return isSegmentEnabled() && running.get() && arEditController.isSegmentReady(type);
    }

    /**
     * Stride equals width, so 720 wide gives 720. Unlike storePreviewFrame, null inputs still
     * replace the previous frame, with one that pushFrame then skips.
     */
    private void storeImageFrame(ByteBuffer buffer, byte[] bytes, int width, int height) {
        imageFrame = new FrameData();
        imageFrame.buffer = buffer;
        imageFrame.bytes = bytes;
        imageFrame.width = width;
        imageFrame.height = height;
        imageFrame.stride = width;
        imageFrame.channelCount = 1;
        imageFrame.flipMode = 0;
        imageFrame.sourceType = 3;
    }

    /**
     * The array is stored by reference and pushed again on every draw, so later changes to it by
     * the caller show up in later frames.
     */
    public void pushImageBytes(final byte[] data, final int width, final int height) {
        if (!running.get()) {
            return;
        }
        postOnRenderThread(new Runnable() {
            @Override
            public void run() {
                storeImageFrame(null, data, width, height);
            }
        });
    }

    /**
     * Texture pushes go straight to the kernel on the caller's thread, unlike frames; drawFrame
     * resets the texture data after each draw.
     */
    public void pushTextureType2(int textureId, int width, int height) {
        if (running.get()) {
            textureDataInterface.pushTextureData(2, textureId, width, height);
        }
    }

    public void pushTextureType3(int textureId, int width, int height) {
        if (running.get()) {
            textureDataInterface.pushTextureData(3, textureId, width, height);
        }
    }

    public void pushTextureType4(int textureId, int width, int height) {
        if (running.get()) {
            textureDataInterface.pushTextureData(4, textureId, width, height);
        }
    }

    private void pushTextureType7(int textureId, int width, int height) {
        if (running.get()) {
            textureDataInterface.pushTextureData(7, textureId, width, height);
        }
    }

    /**
     * Uses log level 0 in debug builds and 7 otherwise; the global calls run once, and the
     * per-instance objects are created on every call.
     */
    private void initNativeLibrary() {
        Context context = getContext();
        if (!kernelInitialized) {
            boolean debugLoggable = ArCoreKitSettings.isDebug();
            GlDebugHelper.setDebug(debugLoggable);
            ARKernelGlobalInterfaceJNI.setContext(context);
            ARKernelGlobalInterfaceJNI.setDirectory("ARKernelBuiltin", 0);
            ARKernelGlobalInterfaceJNI.setInternalLogLevel(
                    debugLoggable ? 0 : 7);
            kernelInitialized = true;
        }
        createKernelObjects(context);
    }

    /**
     * Option 3 is set to whether the sound service actually started, so a failed start leaves it
     * off.
     */
    private void startSound() {
        boolean soundServiceStarted = ARKernelGlobalInterfaceJNI.startSoundService();
        kernel.setOption(3, soundServiceStarted);
        kernel.setMusicVolume(musicVolume);
    }

    /**
     * Created lazily once and reused on later starts. The reconstruction callbacks delegate to
     * face3DReconstructor, and the other callbacks ignore their events.
     */
    private ARKernelCallback getKernelCallback() {
        if (kernelCallback == null) {
            kernelCallback = new ARKernelCallback() {

                @Override
                public void isInFreezeState(boolean freezeState) {

                }

                @Override
                public void face3DReconstructorCallback(int identify,
                        int faceLabelCount,
                        int imageWidth,
                        boolean isFront,
                        boolean isHair,
                        long previewStamp) {

                    // The prepared 3D data is attached to the kernel only when the reconstructor
                    // returns some.
                    ARKernelFace3DReconstructorInterfaceJNI face3D = face3DReconstructor
                            .prepareFace3D(identify, faceLabelCount,
                                    imageWidth, isFront, isHair, previewStamp);
                    if (face3D != null) {
                        kernel.setNativeData(face3D);
                    }
                }

                @Override
                public long face3DReconstructorGetMeanFaceCallback() {
                    return face3DReconstructor.getFace3DHandle();
                }

                @Override
                public long face3DReconstructorGetNeuFaceCallback(int index) {
                    return face3DReconstructor.getMeshHandle(index);
                }

                @Override
                public long face3DReconstructorGetPerspectMVPCallback(
                        int labelID, float scale, int faceCount) {
                    return face3DReconstructor.getFaceParamHandle(labelID, scale, faceCount);
                }

                @Override
                public void internalTimerCallback(float v, float v1) {
                }

                @Override
                public void messageCallback(String type, String param) {
                }

                @Override
                public void isExistLastPaintCanUndo(boolean canUndoPaint) {
                }

                @Override
                public void isInPainting(boolean painting) {
                }
            };
        }
        return kernelCallback;
    }

    @Override
    public int render(int textureWidth, int textureHeight,
            int previewTextureId, int viewportId, int fboWidth, int fboHeight) {

        // Stored before taking the lock; the touch handlers read these sizes without the lock.
        this.previewWidth = fboWidth;
        this.previewHeight = fboHeight;
        // Held for the whole draw so stop cannot release the kernel while it is in use.
        synchronized (lock) {
            return drawFrame(textureWidth, textureHeight, previewTextureId, viewportId,
                    fboWidth, fboHeight);
        }
    }

    /**
     * Order matters: push stored frames and per-frame values, attach all interfaces, update the
     * cache, draw, then reset the per-frame interfaces. When not running the input texture is
     * passed through.
     */
    private int drawFrame(int textureWidth, int textureHeight,
            int previewTextureId, int viewportId, int fboWidth, int fboHeight) {
        if (!running.get()) {
            return previewTextureId;
        }

        // Stored frames are pushed again on every draw, because the reset at the end of each draw
        // clears the image data.
        if (previewFrame != null) {
            pushFrame(previewFrame);
        }
        if (imageFrame != null) {
            pushFrame(imageFrame);
        }

        previewDataInterface.setPreviewSize(fboWidth, fboHeight);
        previewDataInterface.setPreviewResolution(previewResolution.width, previewResolution.height);

        arDataInterface.setDataSourceType(0);
        arDataInterface.setIsFrontCamera(frontCamera);
        arDataInterface.setDeviceOrientationType(deviceOrientation);
        // Reads the latest sensor array once, so all four components come from the same reading.
        float[] quaternion = gyroQuaternion.get();
        if (quaternion != null) {
            arDataInterface.setGyroscopeQuaternionData(quaternion[0], quaternion[1], quaternion[2], quaternion[3]);
        }

        //以下两个数据不一定需要去取
        if (kernel.needDataRequireType(15)) {
            face3DReconstructor.updateFaceInfo(faceData, previewWidth, previewHeight, captureFrame);
        }

        // The kernel reports which data it needs for this frame; reconstruction work runs only
        // when it is requested.
        final boolean need2D = kernel.needDataRequireType(14);
        final boolean needBackground2D = kernel.needDataRequireType(36);

        if (need2D) {
            ARKernelFace2DReconstructorInterfaceJNI face2D = face3DReconstructor
                    .prepare25DFace2D(faceData);
            if (face2D != null) {
                kernel.setNativeData(face2D);
            }
        }

        if (needBackground2D) {
            ARKernelFace2DReconstructorInterfaceJNI bgInfo = face3DReconstructor
                    .prepareBackground2D(faceData);
            if (bgInfo != null) {
                kernel.setNativeData(bgInfo);
            }
        }

        // Attached only after all per-frame values are set, and updateCacheData follows so that
        // the draw sees them.
        kernel.setNativeData(imageDataInterface);
        kernel.setNativeData(previewDataInterface);
        kernel.setNativeData(textureDataInterface);
        kernel.setNativeData(arDataInterface);
        kernel.updateCacheData();

        kernel.setOption(5, beautyEnabled);

        int outputTexture;
        // If the draw reports failure, the input preview texture is returned so the caller still
        // has something to show.
        if (kernel.onDrawFrame(
                previewTextureId, viewportId, fboWidth, fboHeight, textureWidth, textureHeight)) {
            outputTexture = kernel.getResult();
        } else {
            outputTexture = previewTextureId;
        }

        // Clears per-frame data so that nothing stale carries into the next draw; stored frames
        // are pushed again anyway.
        imageDataInterface.reset();
        previewDataInterface.reset();
        textureDataInterface.reset();
        arDataInterface.reset();

        return outputTexture;
    }

    /**
     * Moves the face rectangle into crop coordinates: face (100,200,300,500) with crop top-left
     * (50,80) gives (50,120,250,420).
     */
    public void updateFaceRect(Rect faceRect, Rect crop) {
        this.faceRect = new Rect(faceRect.left - crop.left,
                faceRect.top - crop.top,
                faceRect.left - crop.left + faceRect.width(),
                faceRect.top - crop.top + faceRect.height());
    }

    @Override
    public void start() {
        // The callback is set before initialize, and running becomes true only after configs and
        // sound are set up, so no entry point reaches a half-initialized kernel.
        synchronized (lock) {
            kernel.setCallbackObject(getKernelCallback());
            kernel.initialize();

            //加载公共参数配置
            String[] publicParamURLs = configProvider.getPublicParamConfigs();
            // A null or empty list loads nothing, and null entries are skipped.
            if (publicParamURLs != null && publicParamURLs.length > 0) {
                for (String url : publicParamURLs) {
                    if (url == null) {
                        continue;
                    }
                    kernel.loadPublicParamConfiguration(url);
                }
            }

            if (soundServiceEnabled) {
                startSound();
            }
            running.set(true);
            // Sends the stored tracking flag now, because setFaceTrackingEnabled only reaches the
            // kernel while running.
            setFaceTrackingEnabled(faceTrackingEnabled);
        }
        // The reconstruction model loads later on the UI thread, so the first draws after start
        // may run before it is ready.
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                face3DReconstructor.loadModel(getContext());
            }
        });
        arEditController.onStart();
    }

    @Override
    public void stop() {
        // running is cleared before release, so any dispatcher task that runs afterwards exits at
        // once. The stored frames are dropped so that a restart does not push old frames, and the
        // sound service is stopped whatever the setting.
        synchronized (lock) {
            kernel.clearCallbackObject();
            running.set(false);
            arEditController.onStop();
            kernel.release();
            ARKernelGlobalInterfaceJNI.stopSoundService();

            previewFrame = null;
            imageFrame = null;
        }
    }

    @Override
    public void setViewport(int x, int y, int frameBufferTextureID) {
        // The same three values are also forwarded to pushTextureType3, which sends them only
        // while running.
        super.setViewport(x, y, frameBufferTextureID);
        pushTextureType3(x, y, frameBufferTextureID);
    }

    @Override
    public void setOffset(int x, int y, int frameBufferTextureID) {
        // The same three values are also forwarded to pushTextureType7, which sends them only
        // while running.
        super.setOffset(x, y, frameBufferTextureID);

        pushTextureType7(x, y, frameBufferTextureID);
    }

    @Override
    public void setFaceData(FaceDetectionResult data) {
        // The base class always receives the data; the renderer keeps it and feeds the kernel only
        // while running, and faceInterface is attached only when the feeder reports true.
        super.setFaceData(data);
        if (!running.get()) {
            return;
        }
        this.faceData = data;
        if (arFaceBinder.feedFaces(data, faceInterface)) {
            kernel.setNativeData(faceInterface);
        }
    }

    public void onTouchBegin(float rawX, float rawY, int pointerId) {
        if (!running.get()) {
            return;
        }
        // A touch at (540,960) on a 1080 by 1920 framebuffer becomes (0.5,0.5).
        float x = normalizeCoordinate(rawX, previewWidth);
        float y = normalizeCoordinate(rawY, previewHeight);
        kernel.onTouchBegin(x, y, pointerId);
    }

    public void onTouchMove(float rawX, float rawY, int pointerId) {
        if (!running.get()) {
            return;
        }
        float x = normalizeCoordinate(rawX, previewWidth);
        float y = normalizeCoordinate(rawY, previewHeight);
        kernel.onTouchMove(x, y, pointerId);
    }

    public void onTouchEnd(float rawX, float rawY, int pointerId) {
        if (!running.get()) {
            return;
        }
        float x = normalizeCoordinate(rawX, previewWidth);
        float y = normalizeCoordinate(rawY, previewHeight);
        kernel.onTouchEnd(x, y, pointerId);
    }

    public void setPreviewResolution(AspectRatio resolution) {
        // 方向调整需要交换图像的"宽"和"高"
        boolean needSwap = deviceOrientation == 2
                || deviceOrientation == 4
                || deviceOrientation == 6
                || deviceOrientation == 8;
        if (needSwap) {
            this.previewResolution = new AspectRatio(resolution.height, resolution.width);
        } else {
            this.previewResolution = resolution;
        }
    }

    /**
     * Also derives the camera side and device orientation used by the next render.
     */
    public void pushGrayFrame(boolean captureFrame, int phoneAngle,
            boolean isHorizontalFlip, byte[] data, int width, int height, int rowStride) {
        if (!running.get()) {
            return;
        }
        // Camera side and orientation are recomputed from every gray frame and used by the next
        // render.
        this.captureFrame = captureFrame;
        this.frontCamera = !isHorizontalFlip;
        this.deviceOrientation = arFaceBinder.toOrientation(frontCamera, phoneAngle);

        // A return of -1 skips the valid-rect call; otherwise faceRect is read, so updateFaceRect
        // must have run before the first gray frame.
        int faceIndex = imageDataInterface.pushSourceGrayImageData(
                data, width, height, width, rowStride);
        if (faceIndex != -1) {
            imageDataInterface.setImageValidRect(
                    faceIndex, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());
        }
        previewDataInterface.setIsCaptureFrame(captureFrame);
    }

    /**
     * Always stored, but sent to the kernel as option 6 only while running; start sends it again.
     */
    public void setFaceTrackingEnabled(boolean enabled) {
        this.faceTrackingEnabled = enabled;
        if (running.get()) {
            kernel.setOption(6, enabled);
        }
    }

    /**
     * Looks up the rotation-vector sensor; if the manager or sensor is missing, gyroSensor stays
     * null and register and unregister do nothing.
     */
    public void initGyroSensor() {
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    public void registerGyroListener() {
        if (gyroSensor != null) {
            // Delivers readings at the game rate to gyroListener, which ignores them while not
            // running.
            sensorManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterGyroListener() {
        if (gyroSensor != null) {
            sensorManager.unregisterListener(gyroListener, gyroSensor);
        }
    }

    public void setSegmentEnabled(boolean segmentEnabled) {
        this.segmentEnabled = segmentEnabled;
    }

    public void setSoundEnabled(boolean enabled) {
        // Repeated calls with the same value do nothing. While stopped, only the flag is recorded,
        // and start applies it.
        if (this.soundServiceEnabled == enabled) {
            return;
        }
        this.soundServiceEnabled = enabled;
        if (running.get()) {
            if (enabled) {
                startSound();
            } else {
                ARKernelGlobalInterfaceJNI.stopSoundService();
                kernel.setOption(3, false);
            }
        }
    }

    /**
     * False while stopped; otherwise it reports whether the kernel currently asks for data type 7.
     */
    public boolean needsPreviewTexture() {
        return running.get() && kernel.needDataRequireType(7);
    }

    public boolean isSegmentEnabled() {
        return segmentEnabled;
    }

    /**
     * Ready requires the segment flag, a running renderer, and the edit controller reporting that
     * type ready.
     */
    public boolean isBodySegmentReady() {
        return isSegmentReady(ARSegmentType.BODY);
    }

    public boolean isHairSegmentReady() {
        return isSegmentReady(ARSegmentType.HAIR);
    }

    public boolean isSkySegmentReady() {
        return isSegmentReady(ARSegmentType.SKY);
    }

    public ArEditController getEditController() {
        return arEditController;
    }

    /**
     * A plain width and height pair; the constructor is package-private, so code outside this
     * package can only use the constants.
     */
    public static class AspectRatio {

        public static final AspectRatio ZERO = new AspectRatio(0, 0);
        public static final AspectRatio RATIO_9_16 = new AspectRatio(9, 16);
        public static final AspectRatio RATIO_3_4 = new AspectRatio(3, 4);
        public static final AspectRatio RATIO_1_1 = new AspectRatio(1, 1);

        public final int width;
        public final int height;

        AspectRatio(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
