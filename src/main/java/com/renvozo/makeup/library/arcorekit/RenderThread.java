package com.renvozo.makeup.library.arcorekit;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A render thread for an {@link OffscreenRenderEngine} and its renderers, started when made. Work
 * posted from the thread itself runs at once, so one render's engine calls run together.
 */
public class RenderThread extends HandlerThread implements GLThreadQueue, RunnableDispatcher {

    private final Handler handler;

    public RenderThread(String name) {
        super(name);
        start();
        handler = new Handler(getLooper());
    }

    @Override
    public void post(Runnable r) {
        if (Thread.currentThread() == this) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    @Override
    public void postFirst(Runnable r) {
        handler.postAtFrontOfQueue(r);
    }
}
