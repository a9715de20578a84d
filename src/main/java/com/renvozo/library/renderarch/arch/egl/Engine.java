/*
 * Exposes the shared, background and active EglEngine threads and whether the engine is alive.
 */
package com.renvozo.library.renderarch.arch.egl;

import com.renvozo.library.renderarch.arch.egl.api.EglEngine;

public interface Engine {
    EglEngine getSharedThread();

    EglEngine getBackgroundThread();

    EglEngine getActiveThread();

    boolean isAlive();
}
