/*
 * Resource EGL engine thread; getName returns the name given to EglThread.
 */
package com.renvozo.library.renderarch.arch.egl;

public class ResourceEglEngine extends EglThread {

    public ResourceEglEngine() {
        super("MTResourceEngine");
    }

    @Override
    public String getName() {
        return "MTResourceEngine";
    }
}
