/*
 * First-level EGL engine thread; getName returns the same name passed to EglThread.
 */
package com.renvozo.library.renderarch.arch.egl;

/**
 * 第一级EGL处理线程
 */
public class PrimaryEglEngine extends EglThread {

    public PrimaryEglEngine() {
        super("MTPrimaryEglEngine");
    }

    @Override
    public String getName() {
        return "MTPrimaryEglEngine";
    }
}
