/*
 * Receives onCreate and onDestroy from EglThread, and each new EglCore.
 */
package com.renvozo.library.renderarch.arch.egl;

import com.renvozo.library.renderarch.gles.EglCore;

public interface ThreadListener {
    void onCreate();

    void onDestroy();

    void onEglCoreChanged(EglCore eglCore);
}
