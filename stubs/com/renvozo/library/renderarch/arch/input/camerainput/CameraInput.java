// Stand-in for the maker's render SDK: the camera input of the render pipeline. It keeps the
// listeners of its EGL thread and tells them when the (GL-less) context is made and released.
// There is no camera frame stream: while frame listeners are attached and the camera previews,
// it renders a test picture of the preview's shape (portrait, half the preview size) about ten
// times a second, with a band that moves with the frame's time, and hands it to its
// FrameDispatcher, its frame callback and its render components. An input made with its
// Builder starts when it is added to a camera.
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.CameraComponent;
import com.renvozo.library.camera.listener.NodeHost;
import com.renvozo.library.camera.nodes.NodesPipeline;
import com.renvozo.library.camera.nodes.observer.core.NodesObserver;
import com.renvozo.library.renderarch.arch.TextureFrame;
import com.renvozo.library.renderarch.arch.context.RenderContext;
import com.renvozo.library.renderarch.arch.data.frame.ProcessInfo;
import com.renvozo.library.renderarch.arch.data.scene.RecordScene;
import com.renvozo.library.renderarch.arch.egl.Engine;
import com.renvozo.library.renderarch.arch.egl.ThreadListener;
import com.renvozo.library.renderarch.arch.frame.FrameDispatcher;
import com.renvozo.library.renderarch.arch.input.FrameProcessCallback;
import com.renvozo.library.renderarch.arch.output.AbsTextureOutputReceiver;
import com.renvozo.library.renderarch.arch.render.RenderComponent;
import com.renvozo.library.renderarch.gles.EglCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraInput implements CameraComponent, NodesObserver {
    private static final long FRAME_INTERVAL_MS = 100;

    private final List<ThreadListener> mListeners = new ArrayList<>();
    private final List<AbsTextureOutputReceiver> mReceivers = new ArrayList<>();
    private final RenderContext mRenderContext = new RenderContext();
    private Engine mEngine;
    private final FrameDispatcher mFrameDispatcher = new FrameDispatcher();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EglCore mEglCore;
    private NodeHost mHost;
    private NodesPipeline mPipeline;
    private long mStartMs = -1;
    private boolean mFramesScheduled;
    private FrameProcessCallback mFrameCallback;
    private float mScale = 1f;
    private TextureProvider mTextureProvider;
    private final List<RenderComponent> mComponents = new ArrayList<>();
    private float mZoom = 1f;
    private boolean mMirrorVideo;
    private boolean mMirrorPreview;
    private boolean mMirrored;
    private boolean mMirrorPicture;
    private boolean mStartOnAttach;

    public CameraInput() {
    }

    private CameraInput(Builder builder) {
        mFrameCallback = builder.mFrameCallback;
        mScale = builder.mScale;
        mTextureProvider = builder.mTextureProvider;
        mStartOnAttach = true;
    }

    @Override
    public void a(NodeHost host) {
        mHost = host;
        if (mStartOnAttach) {
            start();
            scheduleFrames();
        }
    }

    public void setZoom(float zoom) {
        mZoom = zoom;
    }

    public float getZoom() {
        return mZoom;
    }

    /**
     * Which outputs are mirrored: the video, the preview and the picture, when mirrored is true.
     */
    public void setMirror(boolean applyToVideo, boolean applyToPreview, boolean mirrored, boolean applyToPicture) {
        mMirrorVideo = applyToVideo;
        mMirrorPreview = applyToPreview;
        mMirrored = mirrored;
        mMirrorPicture = applyToPicture;
    }

    public boolean isVideoMirrored() {
        return mMirrored && mMirrorVideo;
    }

    public void addComponents(RenderComponent... components) {
        if (components != null) {
            Collections.addAll(mComponents, components);
            scheduleFrames();
        }
    }

    /**
     * @return the preview size of the camera this input belongs to, null before it opened.
     */
    public MTCamera.PreviewSize getPreviewSize() {
        MTCamera camera = mHost == null ? null : mHost.getCamera();
        return camera == null || camera.getCameraInfo() == null ? null : camera.getCameraInfo().getPreviewSize();
    }

    @Override
    public void bindPipeline(NodesPipeline pipeline) {
        mPipeline = pipeline;
    }

    public void addThreadListener(ThreadListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
            if (mEglCore != null) {
                listener.onCreate();
                listener.onEglCoreChanged(mEglCore);
            }
        }
    }

    public void start() {
        if (mEglCore != null) {
            return;
        }
        mEglCore = new EglCore(null);
        mStartMs = SystemClock.uptimeMillis();
        for (ThreadListener l : new ArrayList<>(mListeners)) {
            l.onCreate();
            l.onEglCoreChanged(mEglCore);
        }
    }

    public void release() {
        if (mEglCore == null) {
            return;
        }
        mHandler.removeCallbacks(mFrameTask);
        mFramesScheduled = false;
        for (ThreadListener l : new ArrayList<>(mListeners)) {
            l.onDestroy();
        }
        mEglCore.release();
        mEglCore = null;
    }

    /**
     * The EGL engine the input renders on; there is none unless one was set.
     */
    public Engine getEngine() {
        return mEngine;
    }

    public void setEngine(Engine engine) {
        mEngine = engine;
    }

    public RenderContext getRenderContext() {
        return mRenderContext;
    }

    /**
     * Adds an output receiver; it is told of the input's GL context at once if there is one.
     */
    public void addReceiver(AbsTextureOutputReceiver receiver) {
        if (receiver != null && !mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
            if (mEglCore != null) {
                receiver.onPrepareGLContext(mEglCore);
            }
        }
    }

    public void removeReceiver(AbsTextureOutputReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public List<AbsTextureOutputReceiver> getReceivers() {
        return new ArrayList<>(mReceivers);
    }

    /**
     * @return true while the input runs (between start and release).
     */
    public boolean isEnabled() {
        return mEglCore != null;
    }

    /**
     * The dispatcher of this input's frames. Frames flow while it has listeners.
     */
    public FrameDispatcher getFrameDispatcher() {
        scheduleFrames();
        return mFrameDispatcher;
    }

    private void scheduleFrames() {
        if (!mFramesScheduled) {
            mFramesScheduled = true;
            mHandler.post(mFrameTask);
        }
    }

    private boolean wantsFrames() {
        return mFrameDispatcher.hasListeners() || mFrameCallback != null || !mComponents.isEmpty();
    }

    /**
     * Renders at the scene's size from now on; the record scene observers hear when it is done.
     */
    public void prepareRecordScene(final RecordScene scene) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPipeline != null) {
                    mPipeline.dispatchRecordSceneDone(scene);
                }
            }
        });
    }

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            if (!wantsFrames() || mEglCore == null) {
                mFramesScheduled = false;
                return;
            }
            MTCamera camera = mHost == null ? null : mHost.getCamera();
            if (camera != null && camera.isPreviewing() && camera.getCameraInfo() != null) {
                MTCamera.PreviewSize size = camera.getCameraInfo().getPreviewSize();
                int time = (int) (SystemClock.uptimeMillis() - mStartMs);
                Bitmap picture = render(Math.round(Math.min(size.width, size.height) / 2f * mScale),
                        Math.round(Math.max(size.width, size.height) / 2f * mScale), time);
                int textureId = mTextureProvider == null ? 0
                        : mTextureProvider.obtainTexture(picture.getWidth(), picture.getHeight());
                ProcessInfo info = new ProcessInfo(textureId);
                if (mFrameCallback != null) {
                    mFrameCallback.onProcessStart(picture, 0, info);
                }
                TextureFrame frame = new TextureFrame(picture, time);
                for (RenderComponent component : mComponents) {
                    component.onRender(frame);
                }
                mFrameDispatcher.dispatch(frame, 0, FrameDispatcher.Target.RECORD, time);
                if (mFrameCallback != null) {
                    mFrameCallback.onProcessEnd(picture, 0, info);
                }
                if (mFrameCallback == null) {
                    // A frame callback may keep the picture (and hand it on later), so it is left
                    // to the garbage collector then.
                    picture.recycle();
                }
            }
            mHandler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    private static Bitmap render(int width, int height, int timeMs) {
        width = Math.max(2, width);
        height = Math.max(2, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, width, height, Color.rgb(235, 200, 180), Color.rgb(120, 90, 80),
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        Paint band = new Paint();
        band.setColor(Color.argb(160, 255, 255, 255));
        float y = (timeMs / 10f) % height;
        canvas.drawRect(0, y, width, y + height / 20f, band);
        return bitmap;
    }

    public static class Builder {
        private FrameProcessCallback mFrameCallback;
        private float mScale = 1f;
        private TextureProvider mTextureProvider;

        public Builder setFrameCallback(FrameProcessCallback callback) {
            mFrameCallback = callback;
            return this;
        }

        /** The size of the input's frames relative to the preview. */
        public Builder setScale(float scale) {
            mScale = scale > 0 ? scale : 1f;
            return this;
        }

        public Builder setTextureProvider(TextureProvider provider) {
            mTextureProvider = provider;
            return this;
        }

        public CameraInput build() {
            return new CameraInput(this);
        }
    }
}
