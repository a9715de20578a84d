/*
 * Record EGL engine thread; getName returns the name given to EglThread.
 */
package com.renvozo.library.renderarch.arch.egl;

public class RecordEglEngine extends EglThread {

    public RecordEglEngine() {
        super("MTRecordEglEngine");
    }

    @Override
    public String getName() {
        return "MTRecordEglEngine";
    }
}
