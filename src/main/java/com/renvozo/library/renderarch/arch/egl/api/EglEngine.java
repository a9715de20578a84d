package com.renvozo.library.renderarch.arch.egl.api;

import com.renvozo.library.renderarch.arch.egl.ThreadListener;
import com.renvozo.library.renderarch.gles.EglCore;

public interface EglEngine extends EngineState, EngineHandlerApi {
    void setPrepareCallback(ThreadListener listener);

    void release();

    void clearCallback(ThreadListener listener);

    /**
     * The queue passes this core to prepare engines and to attach them to the primary.
     */
    EglCore getEglSurface();

    EglCore getEglCore();

    /**
     * 获取EGL 线程 Name
     */
    String getName();

    /**
     * An output receiver drawing on this engine has released its GL resources.
     */
    default void onReceiverReleased() {
    }
}
