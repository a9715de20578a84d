/*
 * ThreadListener that EglThread also notifies of its handler and of prepare, pause, render and
 * quit events.
 */
package com.renvozo.library.renderarch.arch.egl;

import android.os.Handler;

public interface HandlerListener extends ThreadListener {
    void onHandlerReady(Handler handler);

    void onPause();

    void onPrepare();

    void onRenderStart();

    void onRenderStop();

    void onThreadQuit();
}
