/*
 * Extends EglEngineQueueImpl for a shared GL context: setEnabled, release and stop do nothing
 * here. A callback registered at construction sets contextShared, and postShareRelease reports a
 * share-context error only once that flag is set. addListener hands onReady to whichever thread
 * currently has its GL created.
 */
package com.renvozo.library.renderarch.arch.share;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.renderarch.arch.dialog.PushDialog;
import com.renvozo.library.renderarch.arch.error.ErrorCallback;
import com.renvozo.library.renderarch.arch.egl.EglEngineQueueImpl;
import com.renvozo.library.renderarch.arch.egl.EglThread;
import com.renvozo.library.renderarch.arch.egl.api.EglEngine;
import com.renvozo.library.renderarch.arch.context.RenderContext;
import com.renvozo.library.renderarch.arch.input.InputSource;

public class ShareEngine extends EglEngineQueueImpl {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean contextShared = false;

    public ShareEngine() {
        // Once the superclass runs this callback, the engine counts as shared, which arms
        // postShareRelease.
        addCallback(new EglThread.Callback() {
            public void onCallback() {
                ShareEngine.this.contextShared = true;
            }
        });
    }

    public void setEnabled(boolean enabled) {
    }

    public void release() {
    }

    /**
     * Does nothing until contextShared is set. Then the render context is told first, the camera's
     * render error is handled on the main thread, and errorCallback, if given, receives code 18.
     */
    public void postShareRelease(final MTCamera mtCamera, InputSource inputSource, RenderContext renderContext, PushDialog pushDialog, ErrorCallback errorCallback) {
        if (this.contextShared) {
            renderContext.onShareContextError();
            mainHandler.post(new Runnable() {
                public void run() {
                    if (mtCamera != null) {
                        mtCamera.handleRenderError();
                    }
                }
            });
            if (errorCallback != null) {
                errorCallback.onError(18, "Share context error");
            }
        }
    }

    public EglEngine getSharedThread() {
        return super.getSharedThread();
    }

    public EglEngine getBackgroundThread() {
        return super.getBackgroundThread();
    }

    /**
     * Locked on the engine. A main-thread release turns rendering back on before isReady decides
     * whether to update the state.
     */
    protected synchronized void markReleased(boolean mainThread, boolean backgroundThread) {
        if (mainThread) {
            enableRendering(true);
        }
        if (isReady()) {
            updateState();
        }
    }

    public void stop() {
    }

    /**
     * A null listener is ignored. onReady is posted to the shared thread while rendering with its
     * GL created, or to the background thread when not rendering and its GL is created. Otherwise
     * it is never called, since the listener is not stored.
     */
    public void addListener(final Listener listener) {
        if (listener == null) {
            return;
        }
        if (isRendering() && getSharedThread().isEnabled()) {
            getSharedThread().post(new Runnable() {
                public void run() {
                    listener.onReady();
                }
            });
        } else if (!isRendering() && getBackgroundThread().isEnabled()) {
            getBackgroundThread().post(new Runnable() {
                public void run() {
                    listener.onReady();
                }
            });
        }
    }
}
