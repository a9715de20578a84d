/*
 * Render EGL engine thread; getName returns the name given to EglThread.
 */
package com.renvozo.library.renderarch.arch.egl;

public class RenderEglEngine extends EglThread {

    public RenderEglEngine() {
        super("MTRenderEglEngine");
    }

    @Override
    public String getName() {
        return "MTRenderEglEngine";
    }
}
