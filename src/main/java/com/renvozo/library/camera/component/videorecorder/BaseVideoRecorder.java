/*
 * Collects camera state from observer callbacks (preview and picture sizes, crop rect, camera,
 * layout, orientation) and uses it to start and stop recordings that subclasses carry out through
 * doStartRecord and doStopRecord. startRecord either starts at once or, when the requested
 * RecordScene is larger than the preview in either dimension, hands the scene to a CameraInput
 * found among the bound pipelines' observers and waits. onRecordSceneDone then starts the
 * recording if the completed scene matches the latest request. The pending state (pendingStart,
 * pendingParams, mRecordScene) is guarded by mLock and is dropped by stopRecord and
 * onCameraRelease. Nested types carry record parameters, listener callbacks and the values they
 * refer to.
 */
package com.renvozo.library.camera.component.videorecorder;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.library.camera.core.CameraHost;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.nodes.NodesPipeline;
import com.renvozo.library.camera.nodes.observer.CameraConfigObserver;
import com.renvozo.library.camera.nodes.observer.CameraLayoutObserver;
import com.renvozo.library.camera.nodes.observer.CameraLifecycleObserver;
import com.renvozo.library.camera.nodes.observer.CameraSizeObserver;
import com.renvozo.library.camera.nodes.observer.CameraStatusObserver;
import com.renvozo.library.camera.nodes.observer.PreviewRectObserver;
import com.renvozo.library.camera.nodes.observer.RecordSceneObserver;
import com.renvozo.library.camera.nodes.observer.core.NodesObserver;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.renderarch.arch.FrameSize;
import com.renvozo.library.renderarch.arch.data.scene.RecordScene;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.library.renderarch.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Subclasses supply the actual encoder through doStartRecord, doStopRecord, isRecording and
 * isEnableStartRecord. The lifecycle and preview callbacks below are empty hooks they may
 * override.
 */
public abstract class BaseVideoRecorder implements CameraStatusObserver,
        CameraLifecycleObserver,
        CameraLayoutObserver,
        PreviewRectObserver,
        CameraSizeObserver,
        CameraConfigObserver,
        RecordSceneObserver {

    /**
     * Bound to the main looper, so work passed to the post helpers runs on the main thread
     * whichever thread calls them.
     */
    private Handler mainHandler;
    protected NodesPipeline mPipeline;
    /**
     * Only stored here, through setRecorder; subclasses read it.
     */
    protected AudioRecorder recorder;
    protected MTCamera camera;
    protected MTCameraLayout cameraLayout;
    protected MTCamera.CameraInfo cameraConfig;
    /**
     * Latest crop rect from onCropRectChanged; the other arguments of that callback are dropped.
     */
    protected RectF cropRect;
    protected int orientation;

    /**
     * Read by startRecord to decide whether a scene start must be deferred, and by getOutputSize
     * as the fallback size.
     */
    private MTCamera.PreviewSize previewSize;
    private MTCamera.PictureSize pictureSize;

    /**
     * Set when a deferred start begins, so startRecording can log how long scene preparation took.
     */
    private long start;
    /**
     * Volatile because startRecord reads it outside mLock; every write happens under mLock.
     */
    private volatile boolean pendingStart;
    /**
     * Parameters of the deferred request, kept until onRecordSceneDone starts it or resetPending
     * drops it.
     */
    private RecordParams pendingParams;
    /**
     * Scene of the most recent deferred request, or null after a direct start. onRecordSceneDone
     * matches completions against it, and getOutputSize takes its size.
     */
    private RecordScene mRecordScene;
    /**
     * Incremented before each scene is built, so requests get ids "1", "2" and so on, and a late
     * completion of an older request can be told apart from the latest one.
     */
    private long mRequestCounter;
    private CameraInput cameraInput;
    /**
     * Guards the hand-off between startRecord, onRecordSceneDone and resetPending.
     */
    private final Object mLock = new Object();

    // 其他耦合组件
    private ArrayList<NodesPipeline> components;

    /**
     * Recording starts out enabled, and no pipeline is bound until bindPipeline is called.
     */
    public BaseVideoRecorder() {
        this.components = new ArrayList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.enableRecord = true;
    }

    /**
     * Only the crop rect is kept; orientation flags and preview rects are ignored.
     */
    @Override
    public void onCropRectChanged(RectF cropRect, boolean cropLandscape,
                                  Rect previewRect, boolean isPortrait,
                                  Rect previewRectNormal) {
        this.cropRect = cropRect;
    }

    @Override
    public void onCameraStateChanged(MTCamera.CameraState state) {

    }

    @Override
    public void onCameraStateSwitched(MTCamera.CameraState oldState, MTCamera.CameraState newState) {
    }

    @Override
    public void onCameraConfigChanged(MTCamera.CameraInfo config) {
    }

    @Override
    public void onCameraEvent(MTCamera.CameraEvent event) {
    }

    @Override
    public void onPictureSizeChanged(MTCamera.PictureSize pictureSize) {
        this.pictureSize = pictureSize;
    }

    @Override
    public void onPreviewSizeChanged(MTCamera.PreviewSize previewSize) {
        this.previewSize = previewSize;
    }

    @Override
    public void setCamera(MTCamera camera, MTCamera.CameraInfo cameraConfig) {
        this.camera = camera;
        this.cameraConfig = cameraConfig;
    }

    @Override
    public void setCameraLayout(MTCameraLayout cameraLayout) {
        this.cameraLayout = cameraLayout;
    }

    @Override
    public void onLayoutChanged(MTCameraLayout cameraLayout, Rect frameRect, Rect rect3A) {

    }

    /**
     * Each call appends to components and replaces mPipeline. getPipeline therefore returns the
     * last bound pipeline, while getNodesObservers and the CameraInput search span all of them.
     * Binding the same pipeline twice lists its observers twice.
     */
    @Override
    public void bindPipeline(NodesPipeline pipeline) {
        this.mPipeline = pipeline;
        components.add(pipeline);
    }

    @Override
    public void onHostStart(CameraHost host) {
    }

    @Override
    public void onHostCreate(CameraHost host, Bundle savedState) {
    }

    @Override
    public void onHostResume(CameraHost host) {
    }

    @Override
    public void onHostSaveState(CameraHost host, Bundle outState) {
    }

    @Override
    public void onHostStop(CameraHost host) {
    }

    @Override
    public void onHostDestroy(CameraHost host) {
    }

    protected void postOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    protected void postDelayedOnMainThread(Runnable runnable, int delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this same Runnable instance; work that has already run is
     * unaffected.
     */
    protected void removeMainThreadCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * Called either directly from startRecord or from startRecording while onRecordSceneDone holds
     * mLock.
     */
    protected abstract void doStartRecord(RecordParams params);
    protected abstract void doStopRecord();

    /**************************************拍摄*****************************************/
    private boolean enableRecord;

    public void setRecorder(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * 开始录制
     *
     * @param recordParams 录制参数
     */
    public final void startRecord(RecordParams recordParams) {
        // A call made while a deferred start is still waiting returns without effect, as does a
        // call the subclass refuses.
        if (!isEnableStartRecord(recordParams) || pendingStart) {
            if (CameraLog.isEnabled()) {
                CameraLog.log("MTVideoRecorder", "isEnableStartRecord false, cancel start, isPending:" + pendingStart);
            }
            return;
        }

        // A scene is built only when the params carry one, and it takes the next id from
        // mRequestCounter.
        RecordScene recordScene = null;
        if (recordParams.recordScene != null) {
            recordScene = new RecordScene(String.valueOf(++mRequestCounter), recordParams.recordScene);
        }
        // Defers when the scene exceeds the preview in width or height. With a 1280x720 preview, a
        // 1920x1080 scene is deferred, a 1280x720 scene starts at once, and a 720x1280 scene is
        // deferred because 1280 > 720.
        if (recordScene != null && (
                recordScene.getSize().width > previewSize.width || recordScene.getSize().height > previewSize.height)) {
            start = TimeUtil.now();
            ensureCameraInput();
            // The pending state is set before prepareRecordScene is called, so a completion
            // delivered during or after that call finds the request waiting.
            synchronized (mLock) {
                mRecordScene = recordScene;
                // 需要设置成Pending，然后等比较重的逻辑处理完成后，再开始进行录制
                pendingParams = recordParams;
                pendingStart = true;
            }
            // Needs a CameraInput among the observers of a bound pipeline. Otherwise
            // cameraInput stays null here.
            cameraInput.prepareRecordScene(recordScene);
        } else {
            // Clearing the scene makes getOutputSize fall back to the preview size for this direct
            // start.
            mRecordScene = null;
            doStartRecord(recordParams);
        }
    }

    // 从已绑定的节点中查找相机输入
    private void ensureCameraInput() {
        // The first match is cached and never searched for again. Pipelines are searched in bind
        // order, and the first CameraInput found wins.
        if (cameraInput == null) {
            // The list is rebuilt from every bound pipeline on each search, in bind order.
            ArrayList<NodesObserver> observers = getNodesObservers();
            int size = observers.size();
            for (int index = 0; index < size; index++) {
                if (observers.get(index) instanceof CameraInput) {
                    cameraInput = (CameraInput) observers.get(index);
                    return;
                }
            }
        }
    }

    /**
     * Reached only from onRecordSceneDone, so doStartRecord runs with mLock held on this path.
     */
    private void startRecording(RecordParams recordParams) {
        if (CameraLog.isEnabled()) {
            CameraLog.log("MTVideoRecorder", "on start record cost time:"
                    + TimeUtil.formatDuration(TimeUtil.now() - start));
        }

        doStartRecord(recordParams);
    }

    /**
     * 停止录制
     */
    public final void stopRecord() {
        // Dropping the pending request first means a scene completion that arrives after the stop
        // no longer starts a recording.
        resetPending();

        doStopRecord();
    }

    public abstract boolean isRecording();

    /**
     * 是否允许开始录制
     */
    protected abstract boolean isEnableStartRecord(RecordParams recordParams);

    public NodesPipeline getPipeline() {
        return mPipeline;

    }

    /**
     * Same as buildOutputPathWithCheck with the empty output file also created.
     */
    protected String buildOutputPath(String videoDir, String videoName) {
        return buildOutputPathWithCheck(videoDir, videoName, true);
    }

    /**
     * Joins directory and name with exactly one separator. "/sdcard/v/" with "/a.mp4" gives
     * "/sdcard/v/a.mp4", and an empty or null name gives "/sdcard/v/<current millis>.mp4". Only
     * one trailing separator of the directory and one leading separator of the name are stripped.
     */
    protected String buildOutputPathWithCheck(String videoDir, String videoName, boolean createFile) {
        if (videoDir.endsWith(File.separator)) {
            videoDir = videoDir.substring(0, videoDir.lastIndexOf(File.separator));
        }
        if (!TextUtils.isEmpty(videoName) && videoName.startsWith(File.separator)) {
            videoName = videoName.substring(1, videoName.length());
        }
        String outputPath;
        if (TextUtils.isEmpty(videoName)) {
            outputPath = videoDir + File.separator + System.currentTimeMillis() + ".mp4";
        } else {
            outputPath = videoDir + File.separator + videoName;
        }
        // Creation failures are only printed, and the path is returned even if the directory or
        // file could not be made.
        try {
            File dir = new File(videoDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (createFile) {
                File outputFile = new File(outputPath);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputPath;
    }

    /**
     * 录制场景准备完成后，开始等待中的录制
     */
    @Override
    public void onRecordSceneDone(RecordScene scene) {

        // Runs under the same lock as startRecord's pending setup and resetPending, so a
        // completion cannot interleave with a stop.
        synchronized (mLock) {

            if (pendingStart) {

                // Only a scene that matches the latest request starts recording and clears the
                // pending start. A completion that does not match is ignored.
                if (mRecordScene != null && mRecordScene.matches(scene)) {
                    // The recording starts before the pending flags are cleared, but both happen
                    // inside the lock, so no other locked path sees the state in between.
                    this.startRecording(pendingParams);

                    pendingStart = false;
                    pendingParams = null;
                }
            }
        }
    }

    @Override
    public void onVideoPathChanged(String path) {

    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Leaves mRecordScene as it is, so after a stop getOutputSize still reports the last scene
     * size until the next startRecord replaces or clears it.
     */
    private void resetPending() {

        synchronized (mLock) {

            if (pendingStart) {
                pendingStart = false;
                pendingParams = null;
            }
        }
    }

    @Override
    public void onDisplayRotationChanged(int rotationDegree) {
    }

    @Override
    public void onCameraRelease(CameraHost host) {
        // A released camera cannot finish a pending scene start, so the waiting request is
        // dropped.
        resetPending();
    }

    @Override
    public void onCameraReleaseWithState(CameraHost host, Bundle backInfo) {
    }

    @Override
    public void afterCameraOpen() {
    }

    @Override
    public void onCameraOpenFailed() {
    }

    @Override
    public void beforeStartPreview() {
    }

    @Override
    public void afterStartPreview() {
    }

    @Override
    public void beforeStopPreview() {
    }

    @Override
    public void afterStopPreview() {
    }

    @Override
    public void beforeCameraClose() {
    }

    @Override
    public void afterCameraClose() {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    /**
     * Returns a fresh list each call, concatenating each bound pipeline's observers in bind order.
     */
    protected ArrayList<NodesObserver> getNodesObservers() {
        ArrayList<NodesObserver> observers = new ArrayList<>();
        for (NodesPipeline pipeline : components) {
            observers.addAll(pipeline.getObservers());
        }
        return observers;
    }

    protected FrameSize getOutputSize() {
        // The field is read once into a local so the check and the use see the same scene.
        RecordScene scene = mRecordScene;
        // The scene size is used only when both sides are positive; a 0x1080 scene falls back to
        // the preview size.
        if (scene != null && scene.getSize().width > 0 && scene.getSize().height > 0) {
            return new FrameSize(scene.getSize().width, scene.getSize().height);
        }
        return new FrameSize(previewSize.width, previewSize.height);
    }

    /**
     * 录制参数
     */
    public static class RecordParams {

        /**
         * Plain value holder. Fields without a setter in this class, such as audioName,
         * recordSpeed, videoWidth and the bitrates, keep their constructor or field defaults here.
         */
        private String videoDir;
        private boolean mIsAudioSeparateSave;
        private String videoName;
        private String audioName;
        private int orientation;
        private long maxOutputVideoDuration;

        private int watermarkWidth;
        private int watermarkHeight;
        private int watermarkPosition;
        private Bitmap watermark;

        /**
         * Both default to 1.0f and have no setter in this class.
         */
        private float recordSpeed = 1.0f;
        private float recordAudioPitch = 1.0f;
        private boolean recordAudio;
        private boolean recordMutelyWhenAudioPermissionDenied;

        private boolean recordAudioTrackOnly;
        private boolean autoMirror;

        private int videoWidth;
        private int videoHeight;
        private int videoBitrate;
        private int audioBitrate;

        private int recordRendererCount;
        private int recordOption;
        private long discardDelta;

        private RectCoords timeStamper;
        private ArrayList<SkipTimeValue> mSkipTimeList;
        private RecordScene recordScene;

        /**
         * Defaults: orientation -1, maximum duration 600000, audio on, auto mirror on, watermark
         * size 0x0 at position 3, recordOption -1 and discardDelta 0.
         */
        public RecordParams(String videoDir) {
            this.orientation = -1;
            this.maxOutputVideoDuration = 600000L;
            this.recordAudio = true;
            // 是否自动镜像
            this.autoMirror = true;
            this.videoDir = videoDir;
            this.watermarkWidth = 0;
            this.watermarkHeight = 0;
            this.watermarkPosition = 3;
            this.recordOption = -1;
            this.discardDelta = 0L;
        }

        public int getWatermarkWidth() {
            return this.watermarkWidth;
        }

        /**
         * Each setter returns this, so calls can be chained on one instance.
         */
        public RecordParams setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public RecordParams setMaxOutputVideoDuration(long maxOutputVideoDuration) {
            this.maxOutputVideoDuration = maxOutputVideoDuration;
            return this;
        }

        /**
         * Sets bitmap, position and size together; other setters cannot change them one by one.
         */
        public RecordParams setWatermark(Bitmap watermark, int position, int width, int height) {
            this.watermark = watermark;
            this.watermarkWidth = width;
            this.watermarkHeight = height;
            this.watermarkPosition = position;
            return this;
        }

        public RecordParams setVideoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        public RecordParams setRecordMutelyWhenAudioPermissionDenied(boolean
                                                                             recordMutelyWhenAudioPermissionDenied
        ) {
            this.recordMutelyWhenAudioPermissionDenied =
                    recordMutelyWhenAudioPermissionDenied;
            return this;
        }

        public int getWatermarkHeight() {
            return this.watermarkHeight;
        }

        public RecordParams setRecordRendererCount(int recordRendererCount) {
            this.recordRendererCount = recordRendererCount;
            return this;
        }

        public RecordParams setRecordAudio(boolean recordAudio) {
            this.recordAudio = recordAudio;
            return this;
        }

        public int getWatermarkPosition() {
            return this.watermarkPosition;
        }

        public Bitmap getWatermark() {
            return this.watermark;
        }

        public String getVideoDir() {
            return this.videoDir;
        }

        public String getVideoName() {
            return this.videoName;
        }

        public String getAudioName() {
            return this.audioName;
        }

        public boolean isAudioSeparateSave() {
            return this.mIsAudioSeparateSave;
        }

        public int getOrientation() {
            return this.orientation;
        }

        public long getMaxOutputVideoDuration() {
            return this.maxOutputVideoDuration;
        }

        public float getRecordSpeed() {
            return this.recordSpeed;
        }

        public float getRecordAudioPitch() {
            return this.recordAudioPitch;
        }

        public boolean isRecordAudio() {
            return this.recordAudio;
        }

        public boolean isRecordMutelyWhenAudioPermissionDenied() {
            return this.recordMutelyWhenAudioPermissionDenied;
        }

        public boolean isRecordAudioTrackOnly() {
            return this.recordAudioTrackOnly;
        }

        public boolean isAutoMirror() {
            return this.autoMirror;
        }

        public int getVideoWidth() {
            return this.videoWidth;
        }

        public int getVideoHeight() {
            return this.videoHeight;
        }

        public int getVideoBitrate() {
            return this.videoBitrate;
        }

        /**
         * Protected, unlike the other getters, so only subclasses and this package can read it.
         */
        protected int getRecordRendererCount() {
            return this.recordRendererCount;
        }

        public int getAudioBitrate() {
            return this.audioBitrate;
        }

        @Override
        public String toString() {
            // Null timeStamper, skip list and scene are printed as empty strings rather than
            // "null".
            return "RecordParams{mVideoDir='" + this.videoDir + '\'' + ", " +
                    "mIsAudioSeparateSave="
                    + this.mIsAudioSeparateSave + '\'' + ", mVideoName='" + this.videoName + '\''
                    + ", " + "mAudioName='" + this.audioName + '\'' + ", mOrientation="
                    + this.orientation + ", mMaxOutputVideoDuration=" + this.maxOutputVideoDuration
                    + ", mWatermarkWidth=" + this.watermarkWidth + ", mWatermarkHeight=" + this
                    .watermarkHeight + ", mWatermarkPosition=" + this.watermarkPosition + ", " +
                    "mWatermark="
                    + this.watermark + ", mRecordSpeed=" + this.recordSpeed + ", " +
                    "mRecordAudioPitch="
                    + this.recordAudioPitch + ", mRecordAudio=" + this.recordAudio + ", " +
                    "mRecordMutelyWhenAudioPermissionDenied="
                    + this.recordMutelyWhenAudioPermissionDenied + ", mRecordAudioTrackOnly=" +
                    this.recordAudioTrackOnly + ", mAutoMirror=" + this.autoMirror + ", " +
                    "mVideoWidth=" + this.videoWidth + ", mVideoHeight=" + this.videoHeight + ","
                    + " mVideoBitrate=" + this.videoBitrate + ", mAudioBitrate=" + this
                    .audioBitrate + ", mRecordRendererCount=" + this.recordRendererCount + ", " +
                    "mDiscardDelta="
                    + this.discardDelta + ", mTimeStamper=" + (this.timeStamper != null ? this
                    .timeStamper.toString() : "") + ", mSkipTimeArray=" + (mSkipTimeList != null ?
                    this.mSkipTimeList.toString() : "") + ", mRecordScene=" + (recordScene != null ? recordScene
                    .toString() : "") + '}';
        }

        public int getRecordOption() {
            return this.recordOption;
        }

        public long getDiscardDelta() {
            return this.discardDelta;
        }

        public RectCoords getTimeStamper() {
            return this.timeStamper;
        }

        public ArrayList<SkipTimeValue> getSkipTimeList() {
            return mSkipTimeList;
        }
    }

    /**
     * 录制输入参数基类
     */
    public abstract static class RecordParamsBuilder<T extends RecordParamsBuilder> {

        /**
         * Both are protected so concrete builders can pass them on; only listener has a setter
         * here.
         */
        protected RecordListener listener;
        protected RecordListenerAdapter listenerAdapter;
        protected boolean enabled = true;

        public RecordParamsBuilder() {

        }

        /**
         * Returns this cast to T, so a chain on a concrete builder keeps its subtype, for example
         * builder.setListener(l) followed by a subclass setter. The cast is unchecked.
         */
        public T setListener(RecordListener listener) {
            this.listener = listener;
            return (T) this;
        }
    }

    /**
     * 录制结果监听
     */
    public interface RecordListener {

        void onStart();

        void onProgress(long progress);

        void onFinish(RecordFile recordResult);

        /**
         * Errors are reported as a string code rather than an exception.
         */
        void onError(String code);
    }

    /**
     * No setters or constructor arguments in this class, so start and end stay at 0 unless
     * assigned from within it.
     */
    public static class SkipTimeValue {
        private float startTime;
        private float endTime;

        public float getStartTime() {
            return this.startTime;
        }

        public float getEndTime() {
            return this.endTime;
        }

        @Override
        public String toString() {
            return "SkipTimeValue{startTime=" + this.startTime + ", endTime=" + this.endTime + '}';
        }
    }

    /**
     * Two corner points, (x1, y1) and (x2, y2), read through getters only.
     */
    public static class RectCoords {
        private float x1;
        private float y1;
        private float x2;
        private float y2;

        public float getX1() {
            return this.x1;
        }

        public float getY1() {
            return this.y1;
        }

        public float getX2() {
            return this.x2;
        }

        public float getY2() {
            return this.y2;
        }

        @Override
        public String toString() {
            return "{x1:" + this.x1 + " y1:" + this.y1 + " x2:" + this.x2 + " y2:" + this.y2 + '}';
        }
    }

    /**
     * 录制监听适配器，减少了不必要的回调
     */
    public abstract static class RecordListenerAdapter implements RecordListener {

        /**
         * Progress updates are ignored by default; implementers still have to provide onStart,
         * onFinish and onError.
         */
        @Override
        public void onProgress(long progress) {
        }

        /**
         * Extra no-op hook outside RecordListener that subclasses may override to receive time
         * updates.
         */
        protected void onTimeAdvanced(long time) {
        }

    }
}
