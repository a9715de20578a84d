/*
 * Runs GL work on its own looper thread, or on a handler borrowed from another engine, and drives
 * an EGL context lifecycle through three state strings: THREAD_QUITED, THREAD_RUNNING and
 * GL_CREATED. startThread creates the looper and moves to THREAD_RUNNING. prepareEglCore builds an
 * EglCore with a 1x1 offscreen surface and moves to GL_CREATED, and releaseEglCore tears that down
 * back to THREAD_RUNNING. quitThread stops the looper and returns to THREAD_QUITED. Registered
 * ThreadListener objects, and the HandlerListener subset, are told of each step, mostly from the
 * engine thread, with the listener list locked on itself for each change and iteration.
 */
package com.renvozo.library.renderarch.arch.egl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.camera.util.MessageLogger;
import com.renvozo.library.renderarch.arch.egl.api.EglEngine;
import com.renvozo.library.renderarch.arch.monitor.RenderMonitor;
import com.renvozo.library.renderarch.arch.monitor.RenderTracer;
import com.renvozo.library.renderarch.gles.EglConfig;
import com.renvozo.library.renderarch.gles.EglCore;
import com.renvozo.library.renderarch.gles.OffscreenSurface;
import com.renvozo.library.renderarch.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class EglThread implements EglEngine {
    /**
     * Ordered listener list: index 0 is notified first, which is what the addFirst flag of
     * addListener relies on. Every access locks on the list itself.
     */
    protected final List<ThreadListener> listeners = new ArrayList();
    private final String tag;
    /**
     * Core taken from another engine in attachSharedThread; listeners receive it in place of
     * eglCore when this engine has no core of its own.
     */
    protected EglCore defaultEglCore;
    private Handler handler = null;
    protected EglCore eglCore;
    private EngineThread looperThread = null;
    private OffscreenSurface pbufferSurface;
    private RenderMonitor monitor;
    /**
     * Written both from the engine thread and from callers such as quitThread and
     * attachSharedThread, so volatile keeps reads on either side current. It starts as
     * THREAD_QUITED, the only state startThread accepts.
     */
    protected volatile String state = "THREAD_QUITED";

    public interface Callback {
        void onCallback();
    }

    public EglThread(String tag) {
        this.tag = tag;
    }

    /**
     * Applied on the engine thread, inline when already there and queued otherwise, so a caller on
     * another thread sees the old state until the queue reaches this runnable.
     */
    protected void changeState(final String state) {
        runOnEngine(new Runnable() {
            public void run() {
                Logger.info(EglThread.this.getName(), "[LifeCycle]engine state change to " + state + " from " + EglThread.this.state);
                EglThread.this.state = state;
            }
        });
    }

    public void runOnEngine(Runnable runnable) {
        if (isCurrentThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Drops the runnable if it is still waiting in the engine's queue.
     */
    public void removeCallback(Runnable runnable) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * When attached to a shared handler there is no looper thread of its own, so the check
     * compares the handler's looper with the calling thread's looper.
     */
    public boolean isCurrentThread() {
        EngineThread looperThread = this.looperThread;
        if (looperThread != null) {
            return looperThread.isCurrentThread();
        }
        Handler handler = this.handler;
        return handler != null && handler.getLooper() == Looper.myLooper();
    }

    /**
     * Needs a handler from startThread or attachSharedThread; getHandler returns null before those
     * and after quitThread.
     */
    public boolean post(Runnable runnable) {
        return getHandler().post(runnable);
    }

    public void startThread() {
        // Only a fully quit engine can start; a second call while running just logs a warning.
        if ("THREAD_QUITED".equals(this.state)) {
            looperThread = new EngineThread(this.tag) {
                public void beforeDispatch(Message msg) {
                    super.beforeDispatch(msg);
                    if (MessageLogger.isEnabled() && msg.getCallback() != null) {
                        MessageLogger.log(EglThread.this.getName(), "runnable start: " + msg.getCallback());
                    }
                }

                public void afterDispatch(Message msg) {
                    super.afterDispatch(msg);
                    if (MessageLogger.isEnabled() && msg.getCallback() != null) {
                        MessageLogger.log(EglThread.this.getName(), "runnable complete: " + msg.getCallback());
                    }
                }
            };
            this.looperThread.createThread();
            initLooperThread();
            // HandlerListeners registered while quit receive the new handler here, on the calling
            // thread, right after the looper starts.
            synchronized (this.listeners) {
                int size = this.listeners.size();
                for (int i = 0; i < size; i++) {
                    if (this.listeners.get(i) instanceof HandlerListener) {
                        ((HandlerListener) this.listeners.get(i)).onHandlerReady(this.handler);
                    }
                }
            }
            if (Logger.isEnabled()) {
                Logger.debug(getName(), "[LifeCycle]thread started");
            }
        } else if (Logger.isEnabled()) {
            Logger.warn(getName(), "[LifeCycle]onCreate,but state is " + this.state);
        }
    }

    private void initLooperThread() {
        this.looperThread.start();
        this.handler = this.looperThread.getHandler();
        // Called from the starting thread, so this state change is queued on the new looper; a
        // prepareEglCore posted afterwards runs behind it and therefore sees THREAD_RUNNING.
        changeState("THREAD_RUNNING");
    }

    /**
     * Moves this engine onto another engine's handler. Its own looper, if any, is quit, and the
     * state is set to THREAD_RUNNING directly rather than queued. The given core becomes the
     * fallback passed to listeners when prepareEglCore leaves eglCore null.
     */
    public void attachSharedThread(Handler handler, EglCore eglCore) {
        if (Logger.isEnabled()) {
            Logger.debug(getName(), "[LifeCycle]shareThreadAndEglCore");
        }
        if (this.looperThread != null) {
            this.looperThread.quit();
        }
        this.state = "THREAD_RUNNING";
        this.defaultEglCore = eglCore;
        this.looperThread = null;
        this.handler = handler;
    }

    public void setPrepareCallback(ThreadListener listener) {
        addListener(listener, false);
    }

    /**
     * A listener already in the list is ignored. While quit, the list changes at once. Otherwise
     * the change is queued on the engine thread so a late listener can be brought up to date
     * there: a HandlerListener gets onHandlerReady, and if GL is already created the listener gets
     * onCreate followed by onEglCoreChanged with this engine's own core.
     */
    public void addListener(final ThreadListener listener, final boolean addFirst) {
        if ("THREAD_QUITED".equals(this.state)) {
            synchronized (this.listeners) {
                if (!this.listeners.contains(listener)) {
                    if (addFirst) {
                        this.listeners.add(0, listener);
                    } else {
                        this.listeners.add(listener);
                    }
                }
            }
            return;
        }
        post(new Runnable() {
            public void run() {
                synchronized (EglThread.this.listeners) {
                    if (!EglThread.this.listeners.contains(listener)) {
                        if (addFirst) {
                            EglThread.this.listeners.add(0, listener);
                        } else {
                            EglThread.this.listeners.add(listener);
                        }
                    }
                }
                if (!"THREAD_QUITED".equals(EglThread.this.state) && (listener instanceof HandlerListener)) {
                    ((HandlerListener) listener).onHandlerReady(EglThread.this.handler);
                }
                if ("GL_CREATED".equals(EglThread.this.state)) {
                    listener.onCreate();
                    listener.onEglCoreChanged(EglThread.this.eglCore);
                }
            }
        });
    }

    public void setMonitor(RenderMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Removal counterpart of addListener. On a running engine the removal is queued, and the
     * listener first gets onDestroy if GL is created and onThreadQuit if it is a HandlerListener.
     * It thus sees the same teardown releaseEglCore and quitThread would have given it. Unknown
     * listeners are ignored.
     */
    public void clearCallback(final ThreadListener listener) {
        if ("THREAD_QUITED".equals(this.state)) {
            synchronized (this.listeners) {
                if (this.listeners.contains(listener)) {
                    this.listeners.remove(listener);
                }
            }
            return;
        }
        post(new Runnable() {
            public void run() {
                synchronized (EglThread.this.listeners) {
                    if (EglThread.this.listeners.contains(listener)) {
                        if ("GL_CREATED".equals(EglThread.this.state)) {
                            listener.onDestroy();
                        }
                        if (!"THREAD_QUITED".equals(EglThread.this.state) && (listener instanceof HandlerListener)) {
                            ((HandlerListener) listener).onThreadQuit();
                        }
                        EglThread.this.listeners.remove(listener);
                    }
                }
            }
        });
    }

    /**
     * Runs the runnable ahead of everything already queued on the engine handler.
     */
    public void clearCallbackAt(Runnable runnable) {
        getHandler().postAtFrontOfQueue(runnable);
    }

    /**
     * Queued on the engine thread. Example: right after startThread, the queued THREAD_RUNNING
     * change runs first, so this finds THREAD_RUNNING and builds the core. Called again while
     * GL_CREATED, it only logs and sends onPrepare to each HandlerListener.
     */
    public void prepareEglCore(final EglConfig config) {
        post(new Runnable() {
            public void run() {
                if ("THREAD_RUNNING".equals(EglThread.this.state)) {
                    if (Logger.isEnabled()) {
                        Logger.debug(EglThread.this.getName(), "[LifeCycle]beforeCreateEGLCore");
                    }
                    // Every listener gets onCreate before the new core exists.
                    EglThread.this.notifyReset();
                    try {
                        EglThread.this.eglCore = new EglCore.Builder().setConfig(config).build();
                        // A 1x1 pbuffer is made current so the context can be used on this thread
                        // without any window surface.
                        EglThread.this.pbufferSurface = new OffscreenSurface(EglThread.this.eglCore, 1, 1);
                        EglThread.this.pbufferSurface.makeCurrent();
                    } catch (Exception e) {
                        if (Logger.isEnabled()) {
                            Logger.debug(EglThread.this.getName(), "[LifeCycle]create eglCore fail", e);
                        }
                        // On failure HandlerListeners get onRenderStart, and the finally block
                        // below still runs.
                        EglThread.this.notifyRenderStart();
                    } finally {
                        // The state moves on and listeners are notified even if creating the core failed
                        if (Logger.isEnabled()) {
                            Logger.debug(EglThread.this.getName(), "[LifeCycle]create eglCore success");
                        }
                        // This already runs on the engine thread, so the state change and the
                        // runnable below both run inline before this runnable finishes.
                        EglThread.this.changeState("GL_CREATED");
                        EglThread.this.runOnEngine(new Runnable() {
                            public void run() {
                                // Tracing happens only for the engine tagged "MTRenderEglEngine".
                                if ("MTRenderEglEngine".equals(EglThread.this.tag)) {
                                    RenderTracer.getInstance().getPrepareTrace().begin("after_render_prepare");
                                }
                                // Listeners get this engine's own core or, when that is null, the
                                // core set by attachSharedThread, which may be null too. Example:
                                // a failed build on an engine that was never attached passes null.
                                EglThread.this.dispatchEglCore(EglThread.this.eglCore == null ? EglThread.this.defaultEglCore : EglThread.this.eglCore);
                                if ("MTRenderEglEngine".equals(EglThread.this.tag)) {
                                    RenderTracer.getInstance().getPrepareTrace().end("after_render_prepare");
                                }
                            }
                        });
                    }
                } else {
                    if (Logger.isEnabled()) {
                        Logger.warn(EglThread.this.getName(), "try to prepare but state is " + EglThread.this.state);
                    }
                    synchronized (EglThread.this.listeners) {
                        List<ThreadListener> listeners = EglThread.this.listeners;
                        int n = listeners.size();
                        for (int i = 0; i < n; i++) {
                            ThreadListener l = (ThreadListener) listeners.get(i);
                            if (l instanceof HandlerListener) {
                                ((HandlerListener) l).onPrepare();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the given core to every listener in list order, under the list lock.
     */
    public void dispatchEglCore(EglCore eglCore) {
        synchronized (this.listeners) {
            List<ThreadListener> listeners = this.listeners;
            int n = listeners.size();
            for (int i = 0; i < n; i++) {
                ((ThreadListener) listeners.get(i)).onEglCoreChanged(eglCore);
            }
        }
    }

    public void notifyRenderStart() {
        synchronized (this.listeners) {
            List<ThreadListener> listeners = this.listeners;
            int n = listeners.size();
            for (int i = 0; i < n; i++) {
                ThreadListener l = (ThreadListener) listeners.get(i);
                if (l instanceof HandlerListener) {
                    ((HandlerListener) l).onRenderStart();
                }
            }
        }
    }

    /**
     * Sends onCreate to every listener; prepareEglCore calls this just before building a core.
     */
    public void notifyReset() {
        synchronized (this.listeners) {
            List<ThreadListener> listeners = this.listeners;
            int n = listeners.size();
            for (int i = 0; i < n; i++) {
                ((ThreadListener) listeners.get(i)).onCreate();
            }
        }
    }

    public Handler getHandler() {
        return this.handler;
    }

    public EglCore getEglCore() {
        return this.eglCore;
    }

    /**
     * Returns the core set by attachSharedThread, not a surface.
     */
    public EglCore getEglSurface() {
        return this.defaultEglCore;
    }

    /**
     * Returns the current state string, one of the three lifecycle values.
     */
    public String getTag() {
        return this.state;
    }

    public boolean isEnabled() {
        return "GL_CREATED".equals(this.state);
    }

    public boolean isRenderable() {
        return !"THREAD_QUITED".equals(this.state);
    }

    /**
     * Queued on the engine thread. From GL_CREATED, listeners get onDestroy while the context is
     * still current so they can free their GL objects. The pbuffer and core are then released, the
     * shared core is dropped, the state returns to THREAD_RUNNING and HandlerListeners get
     * onRenderStop. In any other state HandlerListeners only get onPause.
     */
    protected void releaseEglCore() {
        if (Logger.isEnabled()) {
            Logger.debug(getName(), "trigger releaseEGLCore");
        }
        post(new Runnable() {
            public void run() {
                int i;
                if (Logger.isEnabled()) {
                    Logger.debug(EglThread.this.getName(), "[LifeCycle]release eglCore");
                }
                if ("GL_CREATED".equals(EglThread.this.state)) {
                    RenderMonitor monitor = EglThread.this.monitor;
                    // The time is taken only if the monitor is enabled when release starts; a
                    // start time of zero skips the report even if the monitor was enabled later.
                    long startTime = 0;
                    if (monitor != null && monitor.isEnabled()) {
                        startTime = TimeUtil.now();
                    }
                    if ("MTRenderEglEngine".equals(EglThread.this.tag)) {
                        RenderTracer.getInstance().getReleaseTrace().begin("before_render_release");
                    }
                    synchronized (EglThread.this.listeners) {
                        List<ThreadListener> listeners = EglThread.this.listeners;
                        int n = listeners.size();
                        for (i = 0; i < n; i++) {
                            ((ThreadListener) listeners.get(i)).onDestroy();
                        }
                    }
                    if ("MTRenderEglEngine".equals(EglThread.this.tag)) {
                        RenderTracer.getInstance().getReleaseTrace().end("before_render_release");
                    }
                    if (Logger.isEnabled()) {
                        Logger.debug(EglThread.this.getName(), "[LifeCycle]release eglCore onEngineStopAfter");
                    }
                    if (monitor != null && monitor.isEnabled() && startTime > 0) {
                        monitor.report("wait_out_gl_release", TimeUtil.toMillis(TimeUtil.now() - startTime));
                    }
                    // The surface goes before the core, since the pbuffer was created from that
                    // core.
                    if (EglThread.this.pbufferSurface != null) {
                        EglThread.this.pbufferSurface.release();
                        EglThread.this.pbufferSurface = null;
                    }
                    if (EglThread.this.eglCore != null) {
                        EglThread.this.eglCore.release();
                        EglThread.this.eglCore = null;
                    }
                    EglThread.this.defaultEglCore = null;
                    // Set directly rather than through changeState because this already runs on
                    // the engine thread; a later prepareEglCore can then build a new core.
                    EglThread.this.state = "THREAD_RUNNING";
                    if (Logger.isEnabled()) {
                        Logger.debug(EglThread.this.getName(), "[LifeCycle]release eglCore end");
                    }
                    synchronized (EglThread.this.listeners) {
                        List<ThreadListener> listeners = EglThread.this.listeners;
                        int n = listeners.size();
                        for (i = 0; i < n; i++) {
                            ThreadListener l = (ThreadListener) listeners.get(i);
                            if (l instanceof HandlerListener) {
                                ((HandlerListener) l).onRenderStop();
                            }
                        }
                    }
                    return;
                }
                Logger.warn(EglThread.this.getName(), "[LifeCycle]the curr state is " + EglThread.this.state + ", try pause error!");
                synchronized (EglThread.this.listeners) {
                    List<ThreadListener> listeners = EglThread.this.listeners;
                    int n = listeners.size();
                    for (i = 0; i < n; i++) {
                        ThreadListener l = (ThreadListener) listeners.get(i);
                        if (l instanceof HandlerListener) {
                            ((HandlerListener) l).onPause();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread, not the engine. The state becomes THREAD_QUITED at once, the
     * looper is quit, the handler is cleared and HandlerListeners get onThreadQuit right here. The
     * EGL core is not released by this method. Afterwards addListener and clearCallback change the
     * list directly.
     */
    protected void quitThread() {
        if (Logger.isEnabled()) {
            Logger.debug(getName(), "[LifeCycle]release egl thread start");
        }
        if (!"THREAD_RUNNING".equals(this.state) && Logger.isEnabled()) {
            Logger.warn(getName(), "[LifeCycle]try release egl thread error, current state is " + this.state);
        }
        this.state = "THREAD_QUITED";
        if (this.looperThread != null) {
            this.looperThread.quit();
            this.looperThread = null;
        }
        this.handler = null;
        synchronized (this.listeners) {
            List<ThreadListener> listeners = this.listeners;
            int n = listeners.size();
            for (int i = 0; i < n; i++) {
                if (listeners.get(i) instanceof HandlerListener) {
                    ((HandlerListener) listeners.get(i)).onThreadQuit();
                }
            }
        }
        if (Logger.isEnabled()) {
            Logger.debug(getName(), "[LifeCycle]release egl thread end");
        }
    }

    /**
     * Makes the 1x1 pbuffer current again on the calling thread when GL is created; in any other
     * state it only logs a warning.
     */
    public void release() {
        if ("GL_CREATED".equals(this.state)) {
            OffscreenSurface pbufferSurface = this.pbufferSurface;
            if (pbufferSurface != null) {
                pbufferSurface.makeCurrent();
                return;
            }
            return;
        }
        Logger.warn(getName(), "call syncMakeDefaultEglCurrent, state error! the curr state is " + this.state);
    }
}
