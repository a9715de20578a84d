/*
 * Draws camera frames into a video encoder's input surface through an EGL window surface, setting
 * a presentation time on each frame. The PushFilter's record callbacks turn recording on and off:
 * start resets the timestamp origin, registers this receiver with the camera input and sets the
 * throttle interval. onReceiveTexture runs on the producer thread. On the encode engine thread it
 * records at once; otherwise it caps in-flight frames with pendingCount, fences or finishes the
 * GPU work, and posts handleRecord to the encode engine. onPrepareGLContext must run before frames
 * are drawn, and release tears the context down on the encode thread and blocks on a barrier until
 * that thread reaches it.
 */
package com.renvozo.library.camera.component.videorecorder.encode;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.view.Surface;

import com.renvozo.library.camera.component.videorecorder.RecorderContext;
import com.renvozo.library.camera.component.videorecorder.encode.listener.EncodeStatusListener;
import com.renvozo.library.camera.component.videorecorder.time.TimeController;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.renderarch.arch.RenderConstants;
import com.renvozo.library.renderarch.arch.Size;
import com.renvozo.library.renderarch.arch.TextureProgram;
import com.renvozo.library.renderarch.arch.TexturePrograms;
import com.renvozo.library.renderarch.arch.cache.FrameBufferCache;
import com.renvozo.library.renderarch.arch.data.LogTags;
import com.renvozo.library.renderarch.arch.data.WatermarkInfo;
import com.renvozo.library.renderarch.arch.data.frame.FrameData;
import com.renvozo.library.renderarch.arch.egl.Engine;
import com.renvozo.library.renderarch.arch.egl.api.EglEngine;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.library.renderarch.arch.output.AbsTextureOutputReceiver;
import com.renvozo.library.renderarch.gles.EglCore;
import com.renvozo.library.renderarch.gles.WindowSurface;
import com.renvozo.library.renderarch.gles.framebuffer.FrameBuffer;
import com.renvozo.library.renderarch.gles.framebuffer.FrameBuffers;
import com.renvozo.library.renderarch.gles.framebuffer.pool.DefaultFrameBufferPool;
import com.renvozo.library.renderarch.gles.framebuffer.pool.FrameBufferPool;
import com.renvozo.library.renderarch.util.TimeUtil;

import java.util.HashSet;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Renders camera textures into the video encoder's input surface.
 */
public class EncodeTextureOutputReceiver extends AbsTextureOutputReceiver {
    private static final String TAG = "EncodeTextureOutputReceiver";

    static {
        // Adds the tag to the shared LogTags set once, when the class is loaded.
        LogTags.TAGS.add(TAG);
    }

    /**
     * Created in the constructor; supplies the input surface, video size and frame rate, and is
     * told of every recorded or throttled frame through pushFrame.
     */
    private PushFilter pushFilter;
    /**
     * Set only when onRecordPrepare reports code 0; while null, the start and stop callbacks do
     * nothing.
     */
    private Surface recordSurface;
    private final PushData pushData;
    private PushFilter.RecordListener recordListener;
    private TexturePrograms texturePrograms;
    private WindowSurface eglWindow;
    private RectF cropRect;
    private EncodeStatusListener statusListener;
    private CameraInput cameraInput;
    /**
     * Render orientation in degrees; drawFrame subtracts each frame's own orientation from it to
     * pick the rotation matrix.
     */
    private int orientation = 90;
    /**
     * Set together with cropRect in setCropRect; setViewport needs both, else it uses a plain
     * full-view viewport.
     */
    private Size textureSize;
    /**
     * Created in onPrepareGLContext and nulled in releaseRecordResources; while null, stageTexture
     * does nothing and staged frames are freed rather than pooled.
     */
    private FrameBufferPool eglWindowPool;
    /**
     * Written by the record start/stop callbacks and read on both the producer and the encode
     * thread, hence volatile.
     */
    private volatile boolean recording;
    /**
     * When true, onReceiveTexture drops frames and frees any staged copy, and handleRecord ignores
     * frames already queued.
     */
    private volatile boolean discardFrames = false;
    /**
     * In nanoseconds; frames whose mapped time is below it are dropped, and later frames are
     * shifted down by it.
     */
    private long startDelayNs = 0;
    /**
     * -1 means no origin yet; the first frame with a valid timestamp becomes time zero, and every
     * record start resets it.
     */
    private long firstTimestamp = -1;
    private boolean watermarkEnabled = false;
    /**
     * Set on context prepare and on setWatermark so updateWatermark rebuilds the renderer once, on
     * the encode thread.
     */
    private boolean watermarkDirty;
    private boolean mirror;
    private WatermarkRenderer watermarkRenderer;
    private Size recordSize;
    /**
     * Pooled frame buffer filled by stageTexture; the next onReceiveTexture takes it over and
     * clears it.
     */
    private FrameBuffer recordFrame;
    /**
     * Used only without a timeController: elapsed time is divided by it, so at 2.0 one second of
     * camera time becomes 0.5 s of video.
     */
    private float recordSpeed = 1f;
    private volatile boolean hasPendingFrame = false;
    /**
     * Camera input engine whose active thread isEngineThread compares against; it can differ from
     * eglEngine, where encoding runs.
     */
    private volatile Engine engine;
    private volatile EglEngine eglEngine;
    /**
     * Two parties: the thread calling release and a task run on the encode engine, so release
     * returns only once that thread reaches the task.
     */
    private final CyclicBarrier barrier = new CyclicBarrier(2);
    private volatile boolean asyncEnabled = true;
    private volatile boolean useFence = true;
    /**
     * Set only by markFenceError and never cleared in this class, so one failed fence wait turns
     * fences off for the rest of this receiver's life.
     */
    private volatile boolean fenceError = false;
    private WatermarkInfo watermark;
    private TimeController timeController;
    /**
     * Frames posted to the encode engine but not yet handled; onReceiveTexture increments it and
     * handleRecord's finally block decrements it for posted frames.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * With the default of 3, a fourth frame arriving while three are still queued is skipped.
     */
    private volatile long maxPendingCount = 3;
    private volatile FrameBufferCache textureCache;

    /**
     * Mapped timestamp of the last kept frame, in nanoseconds, used by the throttle in
     * handleRecord.
     */
    private float lastFrameTimeNs;
    private float frameIntervalNs;
    /**
     * Frame sizes for which a spare frame buffer has already been created; cleared when the GL
     * context is released.
     */
    private final HashSet<Size> textureSizes = new HashSet<>(16);
    /**
     * Reused lookup key so the per-frame contains check allocates nothing; a fresh Size is stored
     * instead, because this one is overwritten on every frame.
     */
    private final Size tmpTextureSize = new Size();

    // Shifts the viewport so that the crop rect of the texture covers the record surface.
    private void setViewport(int viewWidth, int viewHeight, int renderOrientation) {
        // Reads each field once so the null check and the later use see the same objects even if
        // setCropRect runs on another thread meanwhile.
        final RectF _cropRect = cropRect;
        final Size _textureSize = textureSize;
        if (_cropRect == null || _textureSize == null) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            return;
        }

        float cropL, cropB;
        cropL = _cropRect.left;
        // Crop edges are fractions of the texture size; for orientations other than 0 the top edge
        // is used as the vertical offset.
        cropB = _cropRect.top;

        if (renderOrientation == 0) {
            // At orientation 0 the offset is measured from the rect's bottom, since GL viewports
            // start at the lower-left corner.
            cropB = 1.0f - _cropRect.bottom;
        }
        int width = _textureSize.width;
        int height = _textureSize.height;

        // Negative offsets push the texture left/down so the crop's corner lands at the view
        // origin; e.g. a 1280-wide texture with left 0.25 gives l = -320, and with a 720-wide view
        // the visible span is 320..1040.
        int l = Math.round(-width * cropL);
        int b = Math.round(-height * cropB);

        // If the shifted texture would end before the view's right edge, l becomes viewWidth -
        // width so the edges line up; e.g. width 800, view 720, left 0.25: l = -200, 600 < 720, so
        // l = -80.
        if (l != 0 && width + l < viewWidth) {
            l += viewWidth - width - l;
        }
        if (b != 0 && height + b < viewHeight) {
            b += viewHeight - height - b;
        }

        // The viewport is never smaller than the view, so the drawn texture always covers the
        // whole record surface.
        GLES20.glViewport(l, b, Math.max(width, viewWidth), Math.max(height, viewHeight));

        // Logs only the first viewport computed, to avoid a log line per frame.
        if (!viewportLogged && Logger.isEnabled()) {
            viewportLogged = true;
            Logger.debug(TAG, "setRecordViewPort " + l + " " + b + " " + width + " " + height + " " + viewWidth + " " + viewHeight + " " + renderOrientation);
        }
    }

    /**
     * Runs on the encode thread. isPending marks a staged copy from the pool; open marks a frame
     * posted from another thread, which counts in pendingCount and whose camera frame this method
     * must return to textureCache.
     */
    private void handleRecord(final long fenceObj,
                              final int textureId,
                              final int frameOrientation,
                              final long timestampNs,
                              final FrameBuffer textureFrame,
                              final boolean isPending,
                              final boolean open) {
        boolean fenceDeleted = false;
        try {
            if (!recording) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "handle record extra surface invalid, ignore this frame");
                }
                return;
            }

            if (discardFrames) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "discard frame, ignore this frame");
                }
                return;
            }

            if (timestampNs < 0) {
                if (Logger.isEnabled()) {
                    Logger.warn(TAG, "invalid surface texture timestamp");
                }
                return;
            }

            // e.g. a first timestamp of 1,000,000,000 ns and a frame at 1,500,000,000 give
            // 500,000,000 ns elapsed; at speed 2 that maps to 250,000,000.
            if (firstTimestamp < 0) {
                firstTimestamp = timestampNs;
            }

            long ts = timestampNs - firstTimestamp;
            // Unscaled elapsed time, passed to the PushFilter next to the mapped time.
            long originTs = timestampNs - firstTimestamp;
            if (timeController != null) {
                // Frames the time controller rejects are dropped without telling the PushFilter.
                if (!timeController.shouldRecord(ts)) {
                    return;
                }
                ts = timeController.convertTimestamp(ts);
            } else {
                ts = (long) (ts / recordSpeed);
            }

            if (ts < startDelayNs) {
                // frames before the start delay are dropped.
                return;
            }

            // Continuing the example with a 100 ms delay: 250,000,000 - 100,000,000 = 150,000,000
            // ns, pushed to the PushFilter as 150,000 µs.
            ts = ts - startDelayNs;
            originTs = originTs - startDelayNs;

            // Drop frames that arrive faster than the encoder frame rate.
            if ((recordSpeed > 1.01f || timeController != null) && ts - lastFrameTimeNs < frameIntervalNs) {
                pushFilter.pushFrame(-1, originTs / 1000);
                return;
            }
            lastFrameTimeNs = ts;

            long startTs = TimeUtil.now();

            // Synchronous calls pass GL_INVALID_VALUE, so the wait runs only for fences created in
            // onReceiveTexture on the producer thread.
            if (isValidFence(fenceObj)) {
                // wait until the GPU has finished rendering this frame.
                int result = GLES30.glClientWaitSync(fenceObj, 0, GLES30.GL_TIMEOUT_IGNORED);
                GLES30.glDeleteSync(fenceObj);
                fenceDeleted = true;
                // A wait that does not report completion disables fences for later frames; this
                // frame is still drawn.
                if (!isSignaled(result)) {
                    markFenceError();
                    EglCore eglCore = eglEngine.getEglSurface() != null ? eglEngine.getEglSurface() : eglEngine.getEglCore();
                    pushData.onFenceError(result, eglCore.getGlVersion());
                }
            }

            long fenceTs = TimeUtil.now();

            final TexturePrograms programs = this.texturePrograms;
            if (programs == null) {
                Logger.warn(TAG, "return encode draw real");
                return;
            }

            // Blend program for the watermark pass, drawn over the frame in the same buffer.
            TextureProgram pipeline = programs.getBlendProgram();
            drawFrame(programs.getTextureProgram(), mirror, textureId, recordSize.width, recordSize.height, orientation, frameOrientation);

            if (this.watermarkEnabled) {
                updateWatermark();
                if (watermarkRenderer != null) {
                    watermarkRenderer.draw(pipeline, recordSize);
                }
            }

            // Set before swapBuffers so the timestamp applies to the buffer being submitted to the
            // encoder.
            eglWindow.setPresentationTime(ts);

            pushFilter.pushFrame(ts / 1000, originTs / 1000);

            eglWindow.swapBuffers();

            long totalCost = TimeUtil.toMillis(TimeUtil.now() - startTs);
            // Reports total draw cost and, separately, how long the fence wait took, both in
            // milliseconds.
            pushData.onFrameCost(totalCost, TimeUtil.toMillis(fenceTs - startTs));
        } finally {
            // Covers every early return: a created fence is always deleted exactly once.
            if (!fenceDeleted && isValidFence(fenceObj)) {
                if (Logger.isEnabled()) {
                    Logger.warn(TAG, "handleRecord fence obj has not recycle, do recycle");
                }
                GLES30.glDeleteSync(fenceObj);
            }
            if (open) {
                pendingCount.decrementAndGet();
            }
            // Staged copies go back to the pool; camera frames posted asynchronously go back to
            // the shared cache; synchronous camera frames are left to the caller.
            if (isPending) {
                releaseFrame(textureFrame);
            } else if (open) {
                textureCache.recycle(textureFrame);
            }
        }
    }

    private void drawFrame(TextureProgram pipeline,
                           boolean mirror,
                           int textureId,
                           int frameWidth,
                           int frameHeight,
                           int renderOrientation,
                           int frameOrientation) {
        // Relative rotation in degrees; render 90 and frame 270 give (90 - 270 + 360) % 360 = 180,
        // so rotation index 2. Orientations must be multiples of 90 for the index to fall in 0..3.
        renderOrientation = (renderOrientation - frameOrientation + 360) % 360;
        setViewport(frameWidth, frameHeight, renderOrientation);

        float[] texCoord = mirror ? RenderConstants.TEX_MATRIX_MIRROR : RenderConstants.TEX_MATRIX_NORMAL;
        int[] textureIds = {textureId};
        // Target framebuffer 0 draws into the current EGL window surface, unlike stageTexture,
        // which passes its frame buffer's id.
        pipeline.draw(RenderConstants.VERTEX_BUFFER, RenderConstants.TEXTURE_BUFFER, textureIds, GLES20.GL_TEXTURE_2D, 0, texCoord, RenderConstants.MVP_MATRIX_ROTATIONS[renderOrientation / 90]);
    }

    private void releaseFrame(final FrameBuffer textureFrame) {
        if (textureFrame == null) {
            return;
        }

        // Off the camera engine thread the release is posted to the encode engine, and skipped if
        // that engine is no longer enabled.
        if (isEngineThread()) {
            releaseFrameNow(textureFrame);
        } else {
            eglEngine.runOnEngine(new Runnable() {
                @Override
                public void run() {
                    if (eglEngine.isEnabled()) {
                        releaseFrameNow(textureFrame);
                    }
                }
            });
        }
    }

    private void postToEngine(final Runnable runnable) {
        eglEngine.post(runnable);
    }

    private void notifyRecordError(String error) {
        EncodeStatusListener listener = statusListener;
        if (listener != null) {
            listener.onStatus(error);
        }
    }

    /**
     * Frames go back to the pool only while recording and while the pool exists; otherwise their
     * GL storage is freed at once.
     */
    private void releaseFrameNow(final FrameBuffer textureFrame) {
        final FrameBufferPool _eglWindowPool = this.eglWindowPool;

        if (!recording || _eglWindowPool == null) {
            textureFrame.release();
            return;
        }

        _eglWindowPool.recycle(textureFrame);
    }

    private void onPrepareGLContextInternal(EglCore eglContext) {
        // Reports the current status before any GL setup.
        notifyRecordError(pushData.getStatus());
        // Needs recordSurface from a successful onRecordPrepare; the window surface wraps the
        // encoder's input surface.
        eglWindow = new WindowSurface(eglContext, recordSurface, false);

        if (Logger.isEnabled()) {
            Logger.info(TAG, "[EGLLifecycle] do onPrepareGLContext, Surface mVideoWindowSurface create:" + eglWindow);
        }

        eglWindow.makeCurrent();
        // A new context cannot reuse GL objects of an old watermark renderer, so it is rebuilt on
        // the next frame.
        watermarkDirty = true;
        if (texturePrograms == null) {
            texturePrograms = new TexturePrograms();
        } else if (Logger.isEnabled()) {
            Logger.info(TAG, "[LifeCycle]runPrepare mTexturePrograms is not null");
        }
        // Programs are released and reinitialised even when they exist, so they belong to the
        // context just made current.
        texturePrograms.release();
        texturePrograms.init();
        // Frames counted against an earlier context are forgotten, so the cap starts from zero.
        pendingCount.getAndSet(0);
        pushData.setMaxPendingCount(maxPendingCount);
        pushData.onPrepared();
    }

    /**
     * Returns whether the engine accepted the task; false lets waitRecordThreadEnd avoid waiting
     * for a thread that will never arrive.
     */
    private boolean postToEngineBoolean(final Runnable runnable) {
        return eglEngine.post(runnable);
    }

    // 0 and GL error codes mean that no fence object exists.
    private static boolean isValidFence(long fenceObj) {
        return fenceObj != 0 && fenceObj != GLES20.GL_INVALID_ENUM && fenceObj != GLES20.GL_INVALID_VALUE;
    }

    private static boolean isSignaled(long syncResult) {
        // Both results mean the GPU commands before the fence have completed.
        return syncResult == GLES30.GL_ALREADY_SIGNALED || syncResult == GLES30.GL_CONDITION_SATISFIED;
    }

    private void markFenceError() {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "use fence error");
        }
        fenceError = true;
    }

    private boolean isEngineThread() {
        return engine.getActiveThread().isCurrentThread();
    }

    /**
     * Runs on the caller's thread after the GL context is gone, so the pool and any staged frame
     * cannot be reused later.
     */
    private void releaseRecordResources() {
        FrameBufferPool pool = eglWindowPool;
        if (pool != null) {
            pool.release();
            eglWindowPool = null;
        }

        hasPendingFrame = false;
        FrameBuffer frame = recordFrame;
        if (frame != null) {
            frame.release();
            recordFrame = null;
        }
    }

    private void releaseGlContext() {
        pushData.onRelease();
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "onReleaseGLContext:" + isEngineThread());
        }

        // Off the camera engine thread, glFinish waits for this context's queued GL commands
        // before its objects are deleted.
        if (!isEngineThread()) {
            GLES20.glFinish();
        }

        texturePrograms.release();
        texturePrograms = null;
        WatermarkRenderer renderer = watermarkRenderer;
        if (renderer != null) {
            renderer.release();
            watermarkRenderer = null;
        }

        eglWindow.release();
        eglWindow = null;
        // Clearing the size set makes the next context pre-allocate spare buffers again.
        textureSizes.clear();
        textureCache.clear();
        eglEngine.onReceiverReleased();
    }

    private void waitRecordThreadEnd() {
        // Reset first so a barrier broken by an earlier wait does not make this wait fail at once.
        barrier.reset();
        long startTs = TimeUtil.now();
        // The caller blocks on the barrier until the encode engine runs this task, which is posted
        // after the release task.
        boolean success = postToEngineBoolean(new Runnable() {
            @Override
            public void run() {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "wait record thread end success");
                }

                try {
                    barrier.await();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        });

        // If the post is rejected nobody else will reach the barrier, so waiting would block
        // forever.
        if (!success) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "record thread is exit! wait ignore");
            }
            return;
        }

        try {
            barrier.await();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
        if (Logger.isEnabled()) {
            Logger.warn(TAG, "wait record end cost:" + TimeUtil.toMillis(TimeUtil.now() - startTs));
        }
    }

    private void updateWatermark() {
        if (!watermarkDirty) {
            return;
        }

        watermarkDirty = false;

        WatermarkRenderer renderer = watermarkRenderer;
        if (renderer != null) {
            renderer.release();
            watermarkRenderer = null;
        }

        // Built from the latest info set through setWatermark.
        watermarkRenderer = WatermarkRenderer.create(watermark);
    }

    private boolean useFenceEnabled() {
        return useFence && !fenceError;
    }

    public void setRecordSpeed(float recordSpeed) {
        // Values at or below 0.00001 are rejected, keeping the division in handleRecord finite and
        // positive.
        if (recordSpeed <= 0.00001f) {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "invalid record speed:" + recordSpeed);
            }
            return;
        }

        this.recordSpeed = recordSpeed;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setMaxPendingCount(long count) {
        // Read by the cap check in onReceiveTexture right away; PushData gets the new value only
        // on the next context prepare.
        maxPendingCount = count;
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "max pending record count:" + maxPendingCount);
        }
    }

    public void setCropRect(RectF cropRect, int videoWidth, int videoHeight) {
        this.cropRect = cropRect;
        this.textureSize = new Size(videoWidth, videoHeight);
    }

    public void setStatusListener(final EncodeStatusListener listener) {
        statusListener = listener;
    }

    public void setRecordListener(final PushFilter.RecordListener listener) {
        recordListener = listener;
    }

    public void setTimeController(TimeController timeController) {
        this.timeController = timeController;
    }

    public void setTextureCache(FrameBufferCache textureCache) {
        this.textureCache = textureCache;
    }

    /**
     * The engine must be non-null, since its name is logged before it is stored.
     */
    public void setEglEngine(EglEngine engine) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "record engine:" + engine.getName());
        }
        this.eglEngine = engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    public void setWatermark(final WatermarkInfo data) {
        Logger.debug(TAG, "post setWaterMark");
        // Posted so the watermark fields are written on the encode thread, which reads them in
        // handleRecord.
        postToEngine(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "setWaterMark: " + data);
                watermarkDirty = true;
                watermark = data;
            }
        });
    }

    /**
     * Copies the texture into a pooled frame buffer of the given size; the next onReceiveTexture
     * records that copy instead of the bound surface texture.
     */
    public void stageTexture(TexturePrograms programs, int textureId, int width, int height) {
        if (!recording) {
            return;
        }

        FrameBufferPool pool = eglWindowPool;
        if (pool == null) {
            return;
        }
        recordFrame = pool.obtain(width, height);

        int[] textureIds = {textureId};
        programs.getTextureProgram().draw(RenderConstants.VERTEX_BUFFER, RenderConstants.TEXTURE_BUFFER, textureIds, GLES20.GL_TEXTURE_2D, recordFrame.getFboId(), RenderConstants.TEX_MATRIX_NORMAL, RenderConstants.MVP_MATRIX_DEFAULT);
        hasPendingFrame = true;
    }

    public void setCameraInput(CameraInput cameraInput) {
        this.cameraInput = cameraInput;
        setEngine(cameraInput.getEngine());
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "is enable async:" + asyncEnabled);
        }
        // Encoding runs on the engine's background thread when one exists and async is enabled,
        // otherwise on its active thread.
        setEglEngine(cameraInput.getEngine().getBackgroundThread() != null && asyncEnabled ? cameraInput.getEngine().getBackgroundThread() : cameraInput.getEngine().getActiveThread());
        setTextureCache(cameraInput.getRenderContext().getFrameBufferCache());
    }

    private boolean viewportLogged = false;

    @Override
    public void onPrepareGLContext(EglCore eglContext) {
        // The pool is created on the calling thread before the context is prepared, so
        // stageTexture can stage frames right away.
        eglWindowPool = new DefaultFrameBufferPool();
        if (isEngineCurrent()) {
            onPrepareGLContextInternal(eglEngine.getEglSurface() != null ? eglEngine.getEglSurface() : eglEngine.getEglCore());
        } else {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "encode fence:" + useFenceEnabled() + " enable fence:" + useFence + " has occurred error:" + fenceError);
            }
            postToEngine(new Runnable() {
                @Override
                public void run() {
                    if (Logger.isEnabled()) {
                        Logger.info(TAG, "onPrepareGLContext async init trigger");
                    }
                    // Only the posted path tells PushData it runs in async mode, along with
                    // whether fences are in use.
                    pushData.setAsyncMode(true, useFenceEnabled());
                    onPrepareGLContextInternal(eglEngine.getEglSurface() != null ? eglEngine.getEglSurface() : eglEngine.getEglCore());
                }
            });
        }

    }

    /**
     * Takes effect on the next {@link #setCameraInput} call.
     */
    public void setAsyncEnabled(boolean asyncEnabled) {
        this.asyncEnabled = asyncEnabled;
    }

    @Override
    public boolean onReceiveTexture(TexturePrograms programs,
                                    FrameData frameData,
                                    int bindSurfaceId) {
        // While discarding, any staged copy is freed, and the frame is still reported as handled.
        if (discardFrames) {
            if (hasPendingFrame) {
                hasPendingFrame = false;
                releaseFrame(recordFrame);
            }

            return true;
        }

        final int frameOrientation = frameData.orientation;
        final long timestampNs = frameData.timestamp;

        final boolean pending = hasPendingFrame;
        // A staged copy takes priority over the texture bound to this surface.
        int targetId = pending ? recordFrame.getTexture().getId() : bindSurfaceId;
        FrameBuffer pendingFrame = recordFrame;

        recordFrame = null;
        hasPendingFrame = false;
        final FrameBuffer textureFrame = pending ? pendingFrame : frameData.frameBuffer;
        // On the encode thread itself no fence or cap is needed: the frame is drawn at once, with
        // GL_INVALID_VALUE meaning no fence.
        if (isEngineCurrent()) {
            handleRecord(GLES20.GL_INVALID_VALUE, targetId, frameOrientation, timestampNs, textureFrame, pending, false);
            return true;
        }

        int pendingCountVal = pendingCount.get();
        // Back-pressure: a full queue drops this frame, freeing a staged copy and counting the
        // skip.
        if (pendingCountVal >= maxPendingCount) {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "skip record one frame, curr wait count:" + pendingCountVal);
            }
            if (pending) {
                releaseFrame(textureFrame);
            }

            pushData.onFrameSkipped();
            return true;
        }

        long fenceObj;
        if (useFenceEnabled()) {
            fenceObj = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
            if (isValidFence(fenceObj)) {
                // Flushing sends the fence to the GPU, so it can signal while the encode thread
                // waits on it.
                GLES20.glFlush();
            } else {
                if (Logger.isEnabled()) {
                    Logger.warn(TAG, "create sync obj error:" + fenceObj);
                }
                EglCore eglCore = eglEngine.getEglSurface() != null ? eglEngine.getEglSurface() : eglEngine.getEglCore();
                pushData.onFenceError(fenceObj, eglCore.getGlVersion());
                // when create fence obj error, wait GPU sync done.
                GLES20.glFinish();
            }
        } else {
            fenceObj = GLES20.GL_INVALID_VALUE;
            // Without a fence, glFinish blocks until all rendering is complete before the other
            // thread reads the texture.
            GLES20.glFinish();
        }

        final long fence = fenceObj;
        final int id = targetId;

        // Counted before posting so the cap check on the next frame already sees this one.
        int waitCount = pendingCount.incrementAndGet();
        pushData.onPendingCountChanged(waitCount);

        // On this path textureFrame must be non-null, since its size is read here.
        tmpTextureSize.set(textureFrame.getWidth(), textureFrame.getHeight());
        if (!textureSizes.contains(tmpTextureSize)) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "create new texture for record:" + tmpTextureSize);
            }
            textureSizes.add(new Size(tmpTextureSize.width, tmpTextureSize.height));
            // Pre-allocate a frame buffer of this size for later reuse.
            if (pending) {
                // Only the first frame of each width/height pair does this; textureSizes remembers
                // the pairs already handled.
                releaseFrame(FrameBuffers.create(textureFrame.getWidth(), textureFrame.getHeight()));
            } else {
                textureCache.recycle(FrameBuffers.create(textureFrame.getWidth(), textureFrame.getHeight()));
            }
        }

        // Will release frame in engine thread.
        frameData.recycledByReceiver = !pending;
        // Fence, texture id and frame are captured as finals so the task draws this frame even
        // after the fields change.
        postToEngine(new Runnable() {
            @Override
            public void run() {
                handleRecord(fence, id, frameOrientation, timestampNs, textureFrame, pending, true);
            }
        });

        return true;
    }

    /**
     * @param delayMs start delay in milliseconds, kept in nanoseconds
     */
    public void setStartDelay(long delayMs) {
        // e.g. 500 ms becomes 500,000,000 ns.
        startDelayNs = delayMs * 1000000L;
    }

    public void setUseFence(boolean useFence) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "set enable use fence:" + useFence);
        }
        this.useFence = useFence;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void release() {
        // On the encode thread the context is torn down directly; otherwise it is posted there and
        // the caller blocks until that thread reaches the barrier task.
        if (isEngineCurrent()) {
            releaseGlContext();
        } else {
            postToEngine(new Runnable() {
                @Override
                public void run() {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "handleOnReleaseGLContext");
                    }
                    releaseGlContext();
                }
            });

            waitRecordThreadEnd();
        }
        // Runs on the caller's thread after the GL teardown has been posted and waited for.
        releaseRecordResources();
    }

    public void setWatermarkEnabled(boolean enabled) {
        this.watermarkEnabled = enabled;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public PushFilter getPushFilter() {
        return this.pushFilter;
    }

    @Override
    public boolean makeCurrent() {
        if (!recording) {
            return false;
        }

        // Off the encode thread the window surface is not switched to and true is returned anyway;
        // only the encode thread makes it current.
        if (!isEngineCurrent()) {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "glMakeCurrent");
            }
            return true;
        }
        return eglWindow.makeCurrent();
    }

    @Override
    public String getName() {
        return TAG;
    }

    public EncodeTextureOutputReceiver(RecorderContext usedConfig) {
        pushData = new PushData(usedConfig);
        initPushFilter();
    }

    private void initPushFilter() {
        pushFilter = new PushFilter();
        pushFilter.init();
        pushFilter.setUseInputSurface(true);
        pushFilter.setStateListener(new PushFilter.StateListener() {
            @Override
            public void onInit() {
            }

            @Override
            public void onRecordProgress(long recordDuration, long realDuration) {

            }

            @Override
            public void onRecordPrepare(int code) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "onRecordPrepare");
                }

                // Code 0 marks a successful prepare; only then are the encoder's surface and video
                // size taken.
                if (code == 0) {
                    recordSurface = pushFilter.getInputSurface();
                    recordSize = pushFilter.getVideoSize();
                }
            }

            @Override
            public void onRecordStart(int code) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "onRecordStart");
                }
            }

            @Override
            public void onRecordStop(int code) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "onRecordStop");
                }
            }
        });
        pushFilter.setRecordListener(new PushFilter.RecordListener() {
            @Override
            public void onVideoShouldStart() {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "onVideoShouldStart");
                }

                if (recordSurface == null) {
                    return;
                }
                // Each recording restarts timestamps at zero.
                firstTimestamp = -1;
                // Set before registering with the camera input so frames delivered right after
                // registration pass the recording check.
                recording = true;

                pushData.onRecordStart();
                cameraInput.addReceiver(EncodeTextureOutputReceiver.this);
                if (recordListener != null) {
                    recordListener.onVideoShouldStart();
                }
                // A frame rate of 0 or less falls back to 24.
                int frameRate = pushFilter.getFrameRate();
                if (frameRate <= 0) {
                    frameRate = 24;
                }
                // Nanoseconds per frame; 30 fps gives about 33,333,333.
                frameIntervalNs = 1.0f / frameRate * 1000000000f;
                // Starting below minus one interval lets the first kept frame, mapped to 0, pass
                // the throttle check.
                lastFrameTimeNs = -frameIntervalNs - 1f;
            }

            @Override
            public void onVideoShouldStop() {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "onVideoShouldStop begin");
                }
                if (recordSurface == null) {
                    return;
                }
                long ts = TimeUtil.now();

                // Cleared first so queued handleRecord tasks drop their frames and staged frames
                // are freed rather than pooled.
                recording = false;

                if (recordListener != null) {
                    recordListener.onVideoShouldStop();
                }

                cameraInput.removeReceiver(EncodeTextureOutputReceiver.this);
                pushData.onRecordStop();
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "[MainLock]onVideoShouldStop cost time:" + TimeUtil.toMillis(TimeUtil.now() - ts));
                }
            }
        });
    }

    @Override
    public boolean isEngineCurrent() {
        // Reads the volatile field once; false before any engine is set.
        EglEngine current = eglEngine;
        return current != null && current.isCurrentThread();
    }
}
