// Stand-in for the maker's render SDK: the base of the receivers that the render pipeline hands
// each rendered texture to (screen, encoder ...).
package com.renvozo.library.renderarch.arch.output;

import com.renvozo.library.renderarch.arch.TexturePrograms;
import com.renvozo.library.renderarch.arch.data.frame.FrameData;
import com.renvozo.library.renderarch.gles.EglCore;

public abstract class AbsTextureOutputReceiver {
    /** The GL context the receiver draws with is ready. */
    public abstract void onPrepareGLContext(EglCore eglContext);

    /**
     * @return true when the receiver took the frame
     */
    public abstract boolean onReceiveTexture(TexturePrograms programs, FrameData frameData, int bindSurfaceId);

    public abstract boolean isReady();

    public abstract void release();

    public abstract boolean makeCurrent();

    public abstract String getName();

    public abstract boolean isEngineCurrent();
}
