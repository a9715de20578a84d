/*
 * Declares an engine's tag and its enabled and renderable queries.
 */
package com.renvozo.library.renderarch.arch.egl.api;

/**
 * Engine state
 */
public interface EngineState {
    String getTag();

    boolean isEnabled();

    boolean isRenderable();
}
