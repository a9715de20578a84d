// Stand-in for the maker's render SDK: hears of each frame of an input before and after the render
// pipeline processed it, as a bitmap with the renderer's index.
package com.renvozo.library.renderarch.arch.input;

import android.graphics.Bitmap;

import com.renvozo.library.renderarch.arch.data.frame.ProcessInfo;

public class FrameProcessCallback {
    private volatile long mStarted;
    private volatile long mEnded;

    public void onProcessStart(Bitmap bitmap, int index, ProcessInfo info) {
        mStarted++;
    }

    public void onProcessEnd(Bitmap bitmap, int index, ProcessInfo info) {
        mEnded++;
    }

    /** Frames that started processing. */
    public long getStartedCount() {
        return mStarted;
    }

    /** Frames that finished processing. */
    public long getEndedCount() {
        return mEnded;
    }
}
