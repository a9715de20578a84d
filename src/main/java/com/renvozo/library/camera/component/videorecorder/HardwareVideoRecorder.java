/*
 * Records camera video by feeding rendered texture frames through a TextureEncoder into the
 * VideoEncoder it exposes, and mixes in audio bytes supplied by an AudioRecorder. When the camera
 * opens, the encoders are built and configured, and a frame listener is attached to a CameraInput
 * dispatcher. doStartRecord then sets size, bitrate, paths, watermark and effects, moves state to
 * 1 and starts the recorder and encoder. Encoder callbacks drive the rest: start moves state to 2,
 * the first frame unlocks stopping, and finish or error returns state to 0 and notifies both
 * listeners on the main thread. Stops that arrive before the first frame are deferred through
 * pendingStop and a 300 ms check, and a preview stop during recording defers encoder release
 * through pendingDestroy.
 */
package com.renvozo.library.camera.component.videorecorder;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;

import com.renvozo.library.camera.core.CameraHost;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.videorecorder.effect.Effect;
import com.renvozo.library.camera.component.videorecorder.effect.SkipTimeEffect;
import com.renvozo.library.camera.component.videorecorder.effect.TimeStampEffect;
import com.renvozo.library.camera.component.videorecorder.encode.TextureEncoder;
import com.renvozo.library.camera.component.videorecorder.encode.VideoEncoder;
import com.renvozo.library.camera.component.videorecorder.encode.callbacks.ErrorCallback;
import com.renvozo.library.camera.nodes.NodesPipeline;
import com.renvozo.library.camera.nodes.observer.CameraEventObserver;
import com.renvozo.library.camera.nodes.observer.CameraFrameObserver;
import com.renvozo.library.camera.nodes.observer.EncodeObserver;
import com.renvozo.library.camera.nodes.observer.core.NodesObserver;
import com.renvozo.library.camera.strategy.adapter.SimpleCameraAdapter;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.renderarch.arch.Size;
import com.renvozo.library.renderarch.arch.TextureFrame;
import com.renvozo.library.renderarch.arch.data.WatermarkData;
import com.renvozo.library.renderarch.arch.frame.FrameDispatcher;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.library.renderarch.arch.render.RenderFrame;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HardwareVideoRecorder extends BaseVideoRecorder implements CameraEventObserver, CameraFrameObserver, AudioRecorder.Callback {
    private static final String TAG = "MTVideoRecorderHardware";
    /**
     * Set when the preview stops mid-recording. The encoder is then released later by stopEncoder,
     * onRecordFinish or onRecordError instead of at once.
     */
    private boolean pendingDestroy;
    /**
     * Set when a stop arrives before the first frame; onFirstFrameAvailable then re-issues the
     * stop, and doStartRecord clears it.
     */
    private boolean pendingStop;
    private VideoEncoder encoder;
    /**
     * Last progress times in milliseconds from onProgress, reset to 0 at each start.
     */
    private long audioTime;
    private long videoTime;
    // 0: 空闲, 1: 启动中, 2: 录制中, 3: 停止中
    private final AtomicInteger state = new AtomicInteger(0);
    private RecordListener callback;
    /**
     * Becomes true on the main thread once the encoder reports its first frame; doStopRecord stops
     * at once only when this is true and state is 2.
     */
    private boolean firstFrameAvailable;
    /**
     * Copied from the builder's enabled flag; when true the encoder is muted each time the camera
     * opens.
     */
    private boolean mute;
    private RecordListenerAdapter secondaryCallback;
    private TextureEncoder textureEncoder;
    private FrameListener frameListener = new FrameListener();
    /**
     * FrameListener encodes only frames whose dispatcher index equals this value, which
     * doStartRecord takes from recordParams.getAudioBitrate().
     */
    private int targetFrameIndex;
    /**
     * Read by computeCropRect: the value 2 swaps the output size and adds 90 to the recording
     * orientation.
     */
    private int displayOrientation = 1;
    /**
     * Replaced by a fresh instance at each start and handed to both listeners on finish.
     */
    private RecordFile recordFile = new RecordFile();
    /**
     * Focus mode captured when recording starts, written back by restoreFocusMode after finish or
     * error.
     */
    private String savedFocusMode;
    /**
     * Normalized fraction of the frame; its width() and height() scale both the crop size and the
     * requested output size, so the default (0,0,1,1) leaves them unchanged.
     */
    private RectF viewPort = new RectF(0, 0, 1, 1);
    /**
     * Shared with the TextureEncoder: onFrameAvailable stores each rendered frame here for the
     * encoder to read.
     */
    private FrameHolder frameHolder = new FrameHolder();

    /**
     * Only copies listeners and the mute flag; no encoder exists until onCameraOpenedWithState
     * runs.
     */
    HardwareVideoRecorder(Builder builder) {
        callback = builder.listener;
        secondaryCallback = builder.listenerAdapter;
        mute = builder.enabled;
    }

    /**
     * Does nothing below API 18. Creates the TextureEncoder once and routes its output and error
     * events to pipeline EncodeObservers. Any Throwable is caught and reported as
     * HARDWARE_ENCODE_INIT_FAILED to both listeners, and textureEncoder can then stay null, which
     * makes onCameraOpenedWithState throw.
     */
    private void initEncoder(NodesPipeline pipeline) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        try {
            if (textureEncoder == null) {
                textureEncoder = new TextureEncoder(frameHolder);
                textureEncoder.setOutputCallback(new VideoEncoder.OutputCallback() {
                    @Override
                    public void onOutputStart() {
                        notifyOutputStart();
                    }

                    @Override
                    public void onOutputStop() {
                        notifyOutputStop();
                    }
                });
                textureEncoder.setErrorCallback(new ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        dispatchError(error);
                    }
                });
            }
            // Guards against attaching to more than one dispatcher: only the first CameraInput in
            // observer order gets frameListener.
            boolean init = false;
            ArrayList<NodesObserver> components = getNodesObservers();
            for (int i = 0, size = components.size(); i < size; i++) {
                if (components.get(i) instanceof CameraInput) {
                    CameraInput input = (CameraInput) components.get(i);
                    if (!init) {
                        input.getFrameDispatcher().addListener(frameListener);
                        init = true;
                    }
                }
            }
        } catch (NoClassDefFoundError e) {
            // Same reporting as the Throwable branch below; only the log text differs.
            if (Logger.isEnabled()) {
                Logger.d(TAG, "hardcode initialization failure! NoClassDefFoundError", e);
            }
            if (callback != null) {
                callback.onError("HARDWARE_ENCODE_INIT_FAILED");
            }
            if (secondaryCallback != null) {
                secondaryCallback.onError("HARDWARE_ENCODE_INIT_FAILED");
            }
        } catch (Throwable e) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "hardcode initialization failure! Throwable", e);
            }
            if (callback != null) {
                callback.onError("HARDWARE_ENCODE_INIT_FAILED");
            }
            if (secondaryCallback != null) {
                secondaryCallback.onError("HARDWARE_ENCODE_INIT_FAILED");
            }
        }
    }

    /**
     * Sends a textual encoder error to every EncodeObserver in the pipeline; recorder state and
     * listeners are untouched here.
     */
    private void dispatchError(String error) {
        ArrayList<NodesObserver> components = getNodesObservers();
        for (int i = 0, size = components.size(); i < size; i++) {
            if (components.get(i) instanceof EncodeObserver) {
                ((EncodeObserver) components.get(i)).onEncodeError(error);
            }
        }
    }

    private void notifyOutputStart() {
        ArrayList<NodesObserver> components = getNodesObservers();
        for (int i = 0, size = components.size(); i < size; i++) {
            if (components.get(i) instanceof EncodeObserver) {
                ((EncodeObserver) components.get(i)).onOutputReceiverStart("EncodeTextureOutputReceiver");
            }
        }
    }

    private void notifyOutputStop() {
        ArrayList<NodesObserver> components = getNodesObservers();
        for (int i = 0, size = components.size(); i < size; i++) {
            if (components.get(i) instanceof EncodeObserver) {
                ((EncodeObserver) components.get(i)).onOutputReceiverStop("EncodeTextureOutputReceiver");
            }
        }
    }

    /**
     * While recording, release is only flagged and happens in stopEncoder, onRecordFinish or
     * onRecordError; otherwise the encoder is released now. In both cases the frame listener is
     * removed from every CameraInput, so no further frames reach the texture encoder.
     */
    @Override
    public void onCameraPreviewStopped(CameraHost host) {
        if (isRecording()) {
            pendingDestroy = true;
            if (Logger.isEnabled()) {
                Logger.d(TAG, "MTEncoder onDestroy set PendingDestroy");
            }
        } else {
            releaseEncoder();
        }
        if (textureEncoder != null) {
            ArrayList<NodesObserver> components = getNodesObservers();
            for (int i = 0, size = components.size(); i < size; i++) {
                if (components.get(i) instanceof CameraInput) {
                    CameraInput input = (CameraInput) components.get(i);
                    input.getFrameDispatcher().removeListener(frameListener);
                }
            }
        }
    }

    @Override
    public void onCameraClosedWithState(CameraHost host, Bundle bundle) {

    }

    /**
     * Synchronized with doStopRecord, onRecordError, onRecordStart and the first-frame runnable.
     * Proceeds only when both encoders exist and state is 0, and returns without effect if the
     * camera is known not to be previewing.
     */
    @Override
    protected void doStartRecord(RecordParams recordParams) {
        synchronized (this) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "startRecord call");
            }
            if (encoder != null && textureEncoder != null && state.get() == 0) {
                if (camera != null && !camera.isPreviewing()) {
                    Logger.d(TAG, "startRecord() called but camera isPreviewing false ");
                    return;
                }
                if (Logger.isEnabled()) {
                    Logger.d(TAG, "startRecord() called with: videoDir = [" + recordParams.getVideoDir() + "], videoName = [" + recordParams.getVideoName() +
                            "], orientation = [" + recordParams.getOrientation() + "]");
                }
                // Each adapter value may be null, in which case the encoder keeps its current
                // setting.
                Boolean mirror = SimpleCameraAdapter.getInstance().isAvailable();
                if (mirror != null) {
                    textureEncoder.setMirrorEnabled(mirror);
                }
                Boolean flip = SimpleCameraAdapter.getInstance().isSupported();
                if (flip != null) {
                    textureEncoder.setFlipEnabled(flip);
                }
                Long duration = SimpleCameraAdapter.getInstance().getDuration();
                if (duration != null) {
                    textureEncoder.setDuration(duration);
                }

                // setCameraInput is called for each enabled CameraInput, in observer order.
                ArrayList<NodesObserver> components = getNodesObservers();
                for (int i = 0, size = components.size(); i < size; i++) {
                    if (components.get(i) instanceof CameraInput) {
                        CameraInput input = (CameraInput) components.get(i);
                        if (input.isEnabled()) {
                            textureEncoder.setCameraInput(input);
                        }
                    }
                }
                // Audio cases: track-only enables audio on both encoder and recorder; a ready
                // recorder records audio with speed, pitch, timestamp and skip settings from
                // startRecording; otherwise, if allowed, the video is recorded mute; else error -2
                // (AUDIO_PERMISSION_DENIED) is reported and the start is abandoned before state
                // changes.
                if (recordParams.isRecordAudio()) {
                    if (recordParams.isRecordAudioTrackOnly()) {
                        encoder.setRecordAudio(true);
                        recorder.setAudioEnabled(true);
                    } else if (recorder.isReady()) {
                        encoder.setRecordAudio(true);
                        recorder.setAudioEnabled(false);
                        startRecording(recordParams);
                    } else if (recordParams.isRecordMutelyWhenAudioPermissionDenied()) {
                        if (Logger.isEnabled()) {
                            Logger.w(TAG, "Record video mutely for audio permission denied.");
                        }
                        encoder.setRecordAudio(false);
                    } else {
                        onRecordError(-2);
                        return;
                    }
                } else {
                    encoder.setRecordAudio(false);
                }

                // Moves to "starting" before the encoders run, so that onRecordStart can move it
                // to 2. Stops issued in this window are deferred.
                state.set(1);
                // Progress restarts from zero for every recording.
                videoTime = 0;
                audioTime = 0;
                int orientation = recordParams.getOrientation();
                // -1 asks for an orientation derived from the device orientation, turned by 90: 0
                // gives 90, 90 gives 180, 180 gives 270 and 270 gives 0 (its case falls into
                // default, which only breaks). Any other device value leaves -1.
                if (orientation == -1) {
                    switch (this.orientation) {
                        case 0:
                            orientation = 90;
                            break;
                        case 90:
                            orientation = 180;
                            break;
                        case 180:
                            orientation = 270;
                            break;
                        case 270:
                            orientation = 0;
                        default:
                            break;
                    }
                }

                textureEncoder.setOrientation(orientation);
                // Crop array is [start, start, size, size] as returned by computeCropRect; only
                // the two sizes are scaled by the viewport, e.g. a crop width of 1080 with
                // viewport width 1 stays 1080.
                int[] needSize = computeCropRect(orientation);
                int top = needSize[0];
                int left = needSize[1];
                int width = Math.round(needSize[2] * viewPort.width());
                int height = Math.round(needSize[3] * viewPort.height());
                // Encoder mirroring is the inverse of the auto-mirror flag.
                textureEncoder.setMirror(!recordParams.isAutoMirror());
                int outputWidth = Math.round(recordParams.getVideoWidth() * viewPort.width());
                int outputHeight = Math.round(recordParams.getVideoHeight() * viewPort.height());
                if (Logger.isEnabled()) {
                    Logger.d(TAG, "start record video size and recordViewPort is " + outputWidth + " " + outputHeight
                            + " " + needSize[2] + " " + needSize[3] + " " + width + " " + height + " " + viewPort);
                }
                // With no usable output size the crop size is used, and a zero bitrate means 6.5
                // bits per pixel: 1080 x 1920 gives 6.5 x 2,073,600 = 13,478,400.
                if (outputWidth == 0 || outputHeight == 0) {
                    encoder.setVideoSize(width, height);
                    textureEncoder.setViewPort(viewPort, needSize[2], needSize[3]);
                    if (recordParams.getVideoBitrate() == 0) {
                        encoder.setBitrate((int) (6.5 * width * height));
                    } else {
                        encoder.setBitrate(recordParams.getVideoBitrate());
                    }
                } else {
                    int videoHeight;
                    int videoWidth;
                    // The first argument to setVideoSize is the smaller side for 90 and 270 and
                    // the larger side otherwise: 1920 x 1080 at 90 gives (1080, 1920), at 0 gives
                    // (1920, 1080). An orientation of -1 takes the second branch.
                    if (orientation == 90 || orientation == 270) {
                        videoHeight = Math.min(outputWidth, outputHeight);
                        videoWidth = Math.max(outputWidth, outputHeight);
                    } else {
                        videoHeight = Math.max(outputWidth, outputHeight);
                        videoWidth = Math.min(outputWidth, outputHeight);
                    }
                    encoder.setVideoSize(videoHeight, videoWidth);
                    textureEncoder.setViewPort(viewPort, videoHeight, videoWidth);
                    if (recordParams.getVideoBitrate() == 0) {
                        encoder.setBitrate((int) (6.5 * outputWidth * outputHeight));
                    } else {
                        encoder.setBitrate(recordParams.getVideoBitrate());
                    }
                }
                encoder.setMaxDuration(recordParams.getMaxOutputVideoDuration()); // 设置最大录制时间
                // Video and audio get separate paths from the same directory; both go into the
                // encoder and the RecordFile.
                String videoPath = buildOutputPath(recordParams.getVideoDir(), recordParams.getVideoName());
                String audioPath = buildOutputPathWithCheck(recordParams.getVideoDir(), recordParams.getAudioName(), false);
                encoder.setVideoPath(videoPath);//设置视频文件保存路径
                encoder.setAudioPath(audioPath);
                encoder.setAudioSeparateSave(recordParams.isAudioSeparateSave()); // 保存时音视频分离

                // The new RecordFile stores the video path, the separate-save flag as hasAudio,
                // and the audio path as its name.
                recordFile = new RecordFile();
                recordFile.setPath(videoPath);
                recordFile.setHasAudio(recordParams.isAudioSeparateSave());
                recordFile.setName(audioPath);
                // -1 keeps the renderer count of 1 set at camera open.
                if (recordParams.getRecordRendererCount() != -1) {
                    encoder.setRendererCount(recordParams.getRecordRendererCount());
                }
                Bitmap watermark = recordParams.getWatermark();
                int watermarkWidth = recordParams.getWatermarkWidth();
                int watermarkHeight = recordParams.getWatermarkHeight();
                int watermarkPosition = recordParams.getWatermarkPosition();
                // A watermark is used only when the bitmap exists and is not recycled; otherwise
                // it is disabled explicitly, so one from an earlier recording is not carried over.
                if (watermark != null && !watermark.isRecycled()) {
                    Size size = new Size(watermarkWidth, watermarkHeight);
                    WatermarkData data = new WatermarkData();
                    data.setPosition(watermarkPosition);
                    data.setSize(size);
                    data.setBitmap(watermark);
                    textureEncoder.setWatermarkData(data);
                    textureEncoder.setWatermarkEnabled(true);
                } else {
                    textureEncoder.setWatermarkEnabled(false);
                }
                targetFrameIndex = recordParams.getAudioBitrate();
                textureEncoder.setDiscardDelta(recordParams.getDiscardDelta());

                applyRecordParams(recordParams);

                // Flags from any earlier session are cleared before the encoders run, so callbacks
                // of this session start from a known state.
                firstFrameAvailable = false;
                pendingStop = false;
                pendingDestroy = false;
                // The audio recorder is started before the video encoder.
                recorder.start();
                encoder.start();
            }
        }
    }

    /**
     * Resets the effect to null first, then sets a TimeStampEffect and a SkipTimeEffect when
     * present; with both present, the skip effect is passed last.
     */
    private void applyRecordParams(RecordParams recordParams) {
        textureEncoder.setRecordSpeed(recordParams.getRecordSpeed());
        textureEncoder.setEffect((Effect) null);
        if (recordParams.getTimeStamper() != null) {
            TimeStampEffect timeStampEffect = new TimeStampEffect(recordParams.getMaxOutputVideoDuration());
            if (Logger.isEnabled()) {
                Logger.d(TAG, "x1:" + recordParams.getTimeStamper().getX1() + " y1:" + recordParams.getTimeStamper().getY1() +
                        " x2:" + recordParams.getTimeStamper().getX2() + " y2:" + recordParams.getTimeStamper().getY2());
            }
            timeStampEffect.setRect(recordParams.getTimeStamper().getX1(), recordParams.getTimeStamper().getY1(),
                    recordParams.getTimeStamper().getX2(), recordParams.getTimeStamper().getY2());
            textureEncoder.setEffect(timeStampEffect);
        }
        if (recordParams.getSkipTimeList() != null) {
            SkipTimeEffect effect = new SkipTimeEffect(recordParams.getSkipTimeList());
            textureEncoder.setEffect(effect);
        }
    }

    /**
     * 录制开始时设置聚焦模式为 continuous video
     */
    private void enableContinuousFocus() {
        MTCamera camera = HardwareVideoRecorder.this.camera;
        MTCamera.CameraInfo cameraConfig = HardwareVideoRecorder.this.cameraConfig;
        // The current mode is saved only when the camera is open and its config is known, so
        // restoreFocusMode has something to put back.
        if (camera != null && camera.isCameraOpened() && cameraConfig != null) {
            savedFocusMode = cameraConfig.getFocusMode();
            camera.setFocusMode("continuous-video");
        }
    }

    /**
     * Does nothing when no mode was saved; the saved mode is kept after restoring.
     */
    private void restoreFocusMode() {
        MTCamera camera = HardwareVideoRecorder.this.camera;
        if (camera != null && camera.isCameraOpened() && savedFocusMode != null) {
            camera.setFocusMode(savedFocusMode);
        }
    }

    private int getAudioSourceType(AudioRecorder recorder) {
        return recorder.getAudioSource();
    }

    /**
     * Prepares the audio recorder as a side effect and always returns 2; since
     * onCameraOpenedWithState calls it, the recorder is prepared at every camera open.
     */
    private int resolveMuxerType(AudioRecorder recorder) {
        recorder.prepare();
        return 2;
    }

    /**
     * Returns 2 only when the recorder's audio format is 12, else 1.
     */
    private int resolveCodecType(AudioRecorder recorder) {
        if (recorder.getAudioFormat() != 12) {
            return 1;
        }
        return 2;
    }

    /**
     * Applies speed, pitch, timestamp and skip settings to the audio recorder; called only in the
     * branch where the recorder is ready. The watermark callback resets the recorder's watermark
     * whenever the encoder signals onWatermarkStart.
     */
    private void startRecording(RecordParams recordParams) {
        recorder.setSpeedAndPitch(recordParams.getRecordSpeed(), recordParams.getRecordAudioPitch());
        if (recordParams.getTimeStamper() != null) {
            recorder.setTimeStamp(recordParams.getMaxOutputVideoDuration(), recordParams.getTimeStamper().getX1(),
                    recordParams.getTimeStamper().getY1(), recordParams.getTimeStamper().getX2(),
                    recordParams.getTimeStamper().getY2());
            encoder.setWatermarkCallback(new VideoEncoder.WatermarkCallback() {
                @Override
                public void onWatermarkStart() {
                    recorder.resetWatermark();
                }

                @Override
                public void onWatermarkEnd() {

                }
            });
        }
        if (recordParams.getSkipTimeList() != null) {
            recorder.setSkipTimes(recordParams.getSkipTimeList());
        }
    }

    /**
     * State becomes 3 first, so isRecording stays true until the finish or error callback sets 0.
     * A RuntimeException from stop is printed and swallowed, leaving state at 3.
     */
    private void stopEncoder() {
        state.set(3);
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (pendingDestroy) {
            releaseEncoder();
            pendingDestroy = false;
        }
    }

    /**
     * The field is nulled, so repeated calls do nothing and isEnableStartRecord is false until the
     * camera opens again.
     */
    private void releaseEncoder() {
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }

    /**
     * Stored for computeCropRect, which reads it at each start.
     */
    @Override
    public void setDisplayOrientation(int orientation) {
        displayOrientation = orientation;
    }

    /**
     * Three cases: after the first frame with state 2 the encoder stops now; in state 1, or in
     * state 2 without a first frame and no pending stop, the stop is deferred and stopCheck is
     * scheduled; any other case (idle, already stopping, already deferred) is ignored.
     */
    @Override
    protected void doStopRecord() {
        synchronized (this) {
            if (Logger.isEnabled()) {
                Logger.d(TAG, "stopRecord call");
            }
            if (encoder != null) {
                if (firstFrameAvailable && state.get() == 2) {
                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "stopRecord() called: pendingStop = " + pendingStop);
                    }
                    stopEncoder();
                } else if (state.get() == 1 || (state.get() == 2 && !pendingStop)) {
                    if (Logger.isEnabled()) {
                        Logger.w(TAG, "Wait first frame available to stop record.");
                    }
                    pendingStop = true;
                    // Fallback in case the first frame never comes; onFirstFrameAvailable may stop
                    // sooner, and onEncodeFinish cancels this runnable.
                    postDelayedOnMainThread(stopCheck, 300);
                }
            }
        }
    }

    /**
     * Runs 300 ms after a deferred stop and forces stopEncoder while state is still nonzero, even
     * without a first frame.
     */
    private Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (isRecording()) {
                if (Logger.isEnabled()) {
                    Logger.e(TAG, "stop record error: FirstFrameAvailable:" + firstFrameAvailable + " State:" + state.get() + " PendingStop:" + pendingStop);
                }
                stopEncoder();
            }
        }
    };

    @Override
    public boolean isRecording() {
        // States 1, 2 and 3 all count as recording, so start is refused until a finish or error
        // callback resets state to 0.
        return state.get() != 0;
    }

    /**
     * 计算需要裁剪区域的尺寸
     *
     * @param orientation 录制方向
     * @return 四个值  0、1:裁剪起点  2、3:裁剪宽高
     */
    private int[] computeCropRect(int orientation) {
        int[] crop = new int[4];
        // With no output size the result stays all zeros, which makes doStartRecord see a zero
        // crop size.
        Size size = getOutputSize();
        if (size != null) {
            MTCameraLayout cameraLayout = HardwareVideoRecorder.this.cameraLayout;
            assert cameraLayout != null : "Camera layout must not be null.";
            // The value 2 swaps width and height before the crop fractions are applied.
            if (displayOrientation == 2) {
                size = new Size(size.height, size.width);
            }
            // x uses height and y uses width. For example, height 1080 and cropRect.left 0.1 give
            // left 108.
            int left = (int) (size.height * cropRect.left);
            int top = (int) (size.width * cropRect.top);
            int right = (int) (size.height * cropRect.right);
            int bottom = (int) (size.width * cropRect.bottom);
            // Adds 90 for the swapped case, e.g. 0 becomes 90; 270 becomes 360, which then takes
            // the else branch.
            if (displayOrientation == 2) {
                orientation += 90;
            }
            // For 90 or 270 the result is [left, top, right - left, bottom - top], otherwise [top,
            // left, bottom - top, right - left]. With a 1920 x 1080 size and full crop fractions,
            // 90 gives [0, 0, 1080, 1920] and 0 gives [0, 0, 1920, 1080].
            if (orientation == 90 || orientation == 270) {
                crop[0] = left;
                crop[1] = top;
                crop[2] = right - left;
                crop[3] = bottom - top;
            } else {
                crop[0] = top;
                crop[1] = left;
                crop[2] = bottom - top;
                crop[3] = right - left;
            }
        }
        return crop;
    }

    /**
     * Keeps the latest rendered frame in the holder the TextureEncoder was built with.
     */
    @Override
    public void onFrameAvailable(RenderFrame frame) {
        frameHolder.setFrame(frame);
    }

    /**
     * Stores the millisecond times and posts each listener call separately to the main thread;
     * only the secondary listener also gets the audio time, through onTimeAdvanced.
     */
    protected void onProgress(long videoTimeMs, long audioTimeMs) {
        videoTime = videoTimeMs;
        audioTime = audioTimeMs;
        if (callback != null) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(videoTimeMs);
                }
            });
        }
        if (secondaryCallback != null) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    secondaryCallback.onProgress(videoTimeMs);
                    secondaryCallback.onTimeAdvanced(audioTimeMs);
                }
            });
        }
    }

    @Override
    public void onAudioPathChanged(String audioPath) {

    }

    @Override
    public void setCamera(MTCamera camera, MTCamera.CameraInfo cameraConfig) {
        this.camera = camera;
        this.cameraConfig = cameraConfig;
    }

    @Override
    public void setCameraLayout(MTCameraLayout layout) {
        super.setCameraLayout(layout);
        cameraLayout = layout;
    }

    @Override
    public void onLayoutChanged(MTCameraLayout layout, Rect previewRect, Rect layoutRect) {
    }

    /**
     * Drops the camera references after the base handling, so focus changes are skipped and the
     * preview check in doStartRecord passes until setCamera runs again.
     */
    @Override
    public void onCameraResume() {
        super.onCameraResume();
        camera = null;
        cameraConfig = null;
    }

    /**
     * Stops any audio capture left running when the camera opens.
     */
    @Override
    public void onCameraOpened(final CameraHost host) {
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public void onRecordPrepared() {

    }

    /**
     * Same condition as the guard inside doStartRecord.
     */
    @Override
    protected boolean isEnableStartRecord(RecordParams recordParams) {
        return encoder != null && textureEncoder != null && state.get() == 0;
    }

    /**
     * Runs initEncoder before the API check, then throws if the TextureEncoder is missing or no
     * AudioRecorder was set. Takes the VideoEncoder from the TextureEncoder and configures codec,
     * audio source, muxer, progress interval, mute and callbacks on every camera open.
     */
    @Override
    public void onCameraOpenedWithState(CameraHost host, Bundle bundle) {
        initEncoder(getPipeline());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Logger.isEnabled()) {
                Logger.w(TAG, "MTVideoRecorderHardware is not supported below 4.3.");
            }
            return;
        }
        if (textureEncoder == null) {
            throw new RuntimeException("CameraPreviewView must not be null.");
        }
        encoder = textureEncoder.getVideoEncoder();
        if (recorder == null) {
            throw new RuntimeException("You must add MTAudioRecorder component to camera.");
        } else {
            recorder.setCallback(this);
        }
        //选择视频编码
        encoder.setCodecType(resolveCodecType(recorder));
        //选择音频源
        encoder.setAudioSource(getAudioSourceType(recorder));
        //选择封装格式
        encoder.setMuxerType(resolveMuxerType(recorder));
        //设置输出回调频率
        encoder.setProgressInterval(500L);
        encoder.setEncodeMode(1);

        if (mute) {
            encoder.setMuteAudio(true);
            encoder.applyMute();
        }
        // Default renderer count; a recording may override it through RecordParams.
        encoder.setRendererCount(1);
        encoder.setEncoderCallback(new VideoEncoder.EncoderCallback() {

            @Override
            public void onFirstFrame() {
                onFirstFrameAvailable();
            }

            @Override
            public void onEncodeError(int result) {
                // Result 0 is not treated as an error.
                if (result != 0) {
                    onRecordError(result);
                }
            }

            @Override
            public void onEncodeProgress(long videoUsTime, long audioUsTime) {
                // Encoder times are in microseconds: 1,500,000 becomes 1500 ms.
                long videoTimeMs = videoUsTime / 1000;
                long audioTimeMs = audioUsTime / 1000;
                onProgress(videoTimeMs, audioTimeMs);
            }

            @Override
            public void onEncodeStart(int result) {
                // Only result 0 moves state to 2; any other result ends the session as an error.
                if (result == 0) {
                    onRecordStart();
                } else {
                    onRecordError(result);
                }
            }

            @Override
            public void onEncodeFinish(int result) {
                // Cancels the deferred stop check first so it cannot stop a later session. Result
                // 0 finishes normally, 7 finishes with the flag set to true, any other value is an
                // error.
                removeMainThreadCallbacks(stopCheck);
                if (result == 0) {
                    onRecordFinish(false);
                } else if (result == 7) {
                    onRecordFinish(true);
                } else {
                    onRecordError(result);
                }
            }
        });
    }

    /**
     * Runs on the main thread under the recorder lock. If a stop was deferred, it is issued again
     * through stopRecord, which can now succeed once state is 2, and the pending flag is cleared
     * afterwards.
     */
    public void onFirstFrameAvailable() {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (HardwareVideoRecorder.this) {
                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "On first video frame available.");
                    }
                    firstFrameAvailable = true;
                    if (pendingStop) {
                        stopRecord();
                        pendingStop = false;
                    }
                }
            }
        });
    }

    /**
     * Resets state to 0 at once on the calling thread, then stops and releases the audio recorder.
     * Focus restore, deferred encoder release and listener calls happen on the main thread; the
     * flag is stored in the RecordFile.
     */
    protected void onRecordFinish(final boolean ixMaxRecordTime) {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "onRecordFinish() called with: videoFile = [" + recordFile.getPath() + "], ixMaxRecordTime = [" + ixMaxRecordTime + "]");
        }
        state.set(0);
        firstFrameAvailable = false;
        //视频编码完成后，停止音频录制
        recorder.stop();
        recorder.release();
        recordFile.setFinished(ixMaxRecordTime);
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                restoreFocusMode();
                if (pendingDestroy) {
                    releaseEncoder();
                    pendingDestroy = false;
                }
                if (callback != null) {
                    callback.onFinish(recordFile);
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onFinish(recordFile);
                }
            }
        });
    }

    /**
     * Like onRecordFinish but the audio recorder is only stopped, not released. Codes 2, -2, 6 and
     * 3 map to named messages and any other code becomes UNKNOWN. doStartRecord also calls this
     * with -2 on its own thread.
     */
    protected synchronized void onRecordError(final int error) {
        if (Logger.isEnabled()) {
            Logger.e(TAG, "onRecordError() called with: error = [" + error + "]");
        }
        state.set(0);
        firstFrameAvailable = false;
        // 录制失败后，也需要停止音频录制
        recorder.stop();
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                restoreFocusMode();
                if (pendingDestroy) {
                    releaseEncoder();
                    pendingDestroy = false;
                }
                String message = "UNKNOWN";
                if (error == 2) {
                    message = "STOP_RECORD_WHEN_FIRST_FRAME_NOT_YET_AVAILABLE";
                } else if (error == -2) {
                    message = "AUDIO_PERMISSION_DENIED";
                } else if (error == 6) {
                    message = "STORAGE_FULL";
                } else if (error == 3) {
                    message = "STOP_ERROR_RECORD_NOT_START";
                }
                if (callback != null) {
                    callback.onError(message);
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onError(message);
                }
            }
        });
    }

    /**
     * Only a transition from 1 to 2 is accepted; if an error already reset state to 0, the late
     * start is ignored and listeners are not told.
     */
    protected synchronized void onRecordStart() {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "onRecordStart() called");
        }
        if (state.get() == 1) {
            state.set(2);
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    enableContinuousFocus();
                    if (callback != null) {
                        callback.onStart();
                    }
                    if (secondaryCallback != null) {
                        secondaryCallback.onStart();
                    }
                }
            });
        }
    }

    @Override
    public void onRecordResumed() {

    }

    @Override
    public void onRecordPaused() {

    }

    @Override
    public void onCameraStateEvent(MTCamera.StateEvent event) {

    }

    @Override
    public void onCameraErrorEvent(MTCamera.ErrorEvent event) {

    }

    /**
     * Called by the dispatcher for every frame whether or not a recording is active; only the
     * frame index is checked before encoding.
     */
    private class FrameListener implements FrameDispatcher.Listener {
        @Override
        public void onFrameAvailable(final TextureFrame frame, int index, FrameDispatcher.Target target, int width, int height, int timestamp) {
            final boolean targetFrame = targetFrameIndex == index;
            if (targetFrame && textureEncoder != null) {
                textureEncoder.encodeFrame(frame, width, height, timestamp);
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Audio bytes go to the encoder only while it exists, so they are dropped after
     * releaseEncoder.
     */
    @Override
    public void onAudioData(byte[] audioData, int sampleRate, int channels) {
        if (encoder != null) {
            encoder.writeAudioData(audioData, sampleRate, channels);
        }
    }

    /**
     * Builds the hardware recorder from the listener, listener adapter and enabled flag gathered
     * by the builder.
     */
    public static class Builder extends RecordParamsBuilder<Builder> {
        public BaseVideoRecorder build() {
            return new HardwareVideoRecorder(this);
        }
    }

}
