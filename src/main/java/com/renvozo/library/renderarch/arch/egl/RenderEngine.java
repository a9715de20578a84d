/*
 * Abstract Engine for render setup. Subclasses take callbacks, ready listeners, a camera device
 * and a monitor, switch rendering on and off, and implement release and stop.
 */
package com.renvozo.library.renderarch.arch.egl;

import com.renvozo.library.camera.core.CameraDevice;
import com.renvozo.library.renderarch.arch.egl.api.EglEngine;
import com.renvozo.library.renderarch.arch.monitor.RenderMonitor;

public abstract class RenderEngine implements Engine {

    public interface Listener {
        void onReady();
    }

    /**
     * The factory only builds EglEngineQueueImpl, so every RenderEngine it makes is of that type.
     */
    public static class Factory {
        public RenderEngine create() {
            return new EglEngineQueueImpl();
        }
    }

    public abstract EglEngine getThread();

    protected abstract void initEngine();

    public abstract void addCallback(EglThread.Callback callback);

    public abstract void addListener(Listener listener);

    public abstract void removeCallback(EglThread.Callback callback);

    public abstract void setCamera(CameraDevice cameraDevice);

    public abstract void setEnabled(boolean enabled);

    protected abstract void enableRendering(boolean enabled);

    public abstract void setMonitor(RenderMonitor renderMonitor);

    protected abstract boolean isReady();

    public abstract void release();

    public abstract void stop();

    protected abstract void updateState();

    public abstract boolean isRendering();
}
