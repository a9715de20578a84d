/*
 * Gives concrete renderers a base with empty defaults for the viewport, face data, offset and
 * mask-texture callbacks, so subclasses override only what they need. It also keeps the
 * application context, a ready flag that isReady reports, and an optional dispatcher through which
 * work is queued.
 */
package com.renvozo.makeup.library.arcorekit.renderer.impl;

import android.content.Context;

import com.renvozo.makeup.library.arcorekit.RunnableDispatcher;
import com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult;
import com.renvozo.makeup.library.arcorekit.renderer.ArRenderer;

public abstract class AbstractArRenderer implements ArRenderer {

    private RunnableDispatcher mExecutor;
    private Context mContext;
    private boolean mReady;

    /**
     * Keeps the application context rather than the given one, so a renderer does not keep an
     * Activity alive. The ready flag starts at whatever the caller passes.
     */
    public AbstractArRenderer(Context context, boolean ready, RunnableDispatcher executor) {
        mContext = context.getApplicationContext();
        mReady = ready;
        mExecutor = executor;
    }

    @Override
    public void setViewport(int surfaceWidth, int surfaceHeight, int rotateReal) {
    }

    @Override
    public void setFaceData(FaceDetectionResult result) {

    }

    /**
     * 渲染副线程中执行任务
     *
     * @param runnable 任务
     */
    public void postOnRenderThread(Runnable runnable) {
        // With no dispatcher, the task is dropped silently.
        if (mExecutor != null) {
            mExecutor.post(runnable);
        }
    }

    public void setReady(boolean ready) {
        mReady = ready;
    }

    @Override
    public void setOffset(int deltaOffset, int viewportWidth, int viewportHeight) {
    }

    @Override
    public void dispatchHairMaskTexture(int textureId, int width, int height) {
    }

    @Override
    public void dispatchEraserMaskTexture(int textureId, int width, int height) {
    }

    /**
     * 主线程中执行任务
     *
     * @param runnable 任务
     */
    public void postOnUiThread(Runnable runnable) {
        if (mExecutor != null) {
            // Uses the dispatcher's postFirst rather than the post used by postOnRenderThread.
            // With no dispatcher, nothing runs.
            mExecutor.postFirst(runnable);
        }
    }

    @Override
    public boolean isReady() {
        return mReady;
    }

    protected Context getContext() {
        return mContext;
    }

}
