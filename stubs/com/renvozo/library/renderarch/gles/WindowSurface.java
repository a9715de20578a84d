// Stand-in for the maker's GL library: an EGL window surface on an Android Surface. There is no
// EGL here: the object tracks the presentation time and the frames swapped to its surface.
package com.renvozo.library.renderarch.gles;

import android.view.Surface;

public class WindowSurface {
    private final EglCore mEglCore;
    private Surface mSurface;
    private final boolean mReleaseSurface;
    private long mPresentationTimeNs;
    private long mSwappedFrames;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    public boolean makeCurrent() {
        if (mSurface == null || mEglCore == null || mEglCore.isReleased()) {
            return false;
        }
        mEglCore.setCurrent(this);
        return true;
    }

    public void setPresentationTime(long nsecs) {
        mPresentationTimeNs = nsecs;
    }

    public long getPresentationTime() {
        return mPresentationTimeNs;
    }

    public boolean swapBuffers() {
        if (mSurface == null) {
            return false;
        }
        mSwappedFrames++;
        return true;
    }

    public long getSwappedFrames() {
        return mSwappedFrames;
    }

    public void release() {
        if (mReleaseSurface && mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
    }
}
