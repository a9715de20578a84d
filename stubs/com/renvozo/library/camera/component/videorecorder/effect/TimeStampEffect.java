// Stand-in for the maker's camera SDK: a time stamp drawn into the given rectangle (fractions of
// the frame) of a recording that lasts at most maxDuration milliseconds.
package com.renvozo.library.camera.component.videorecorder.effect;

import android.graphics.RectF;

public class TimeStampEffect extends Effect {
    private final long mMaxDuration;
    private final RectF mRect = new RectF();

    public TimeStampEffect(long maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setRect(float x1, float y1, float x2, float y2) {
        mRect.set(x1, y1, x2, y2);
    }

    public RectF getRect() {
        return mRect;
    }

    @Override
    public boolean shouldRecord(long timeMs) {
        return mMaxDuration <= 0 || timeMs <= mMaxDuration;
    }
}
