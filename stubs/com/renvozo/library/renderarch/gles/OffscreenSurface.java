// Stand-in for the maker's GL library: a pbuffer surface of an EglCore. Without EGL it only keeps
// its size and whether it is current.
package com.renvozo.library.renderarch.gles;

public class OffscreenSurface {
    private final EglCore mEglCore;
    private final int mWidth;
    private final int mHeight;
    private boolean mReleased;

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        mEglCore = eglCore;
        mWidth = width;
        mHeight = height;
    }

    public void makeCurrent() {
        if (mReleased || mEglCore.isReleased()) {
            throw new IllegalStateException("surface or core released");
        }
        mEglCore.setCurrent(this);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void release() {
        mReleased = true;
        mEglCore.setCurrent(null);
    }
}
