package com.renvozo.makeup.library.camerakit.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs camera callbacks on the main thread.
 */
public class TaskRunner {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task now when called on the main thread, otherwise posts it there.
     */
    public void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Always posts the task to the main thread, so it runs after the caller returns.
     */
    public void post(Runnable task) {
        mainHandler.post(task);
    }
}
