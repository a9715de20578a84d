/*
 * Declares how callers check for, post to, run on and cancel work on an engine's thread.
 */
package com.renvozo.library.renderarch.arch.egl.api;

import android.os.Handler;

public interface EngineHandlerApi {
    boolean isCurrentThread();

    boolean post(Runnable r);

    void runOnEngine(Runnable r);

    void removeCallback(Runnable r);

    Handler getHandler();
}
