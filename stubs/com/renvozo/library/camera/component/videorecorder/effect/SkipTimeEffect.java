// Stand-in for the maker's camera SDK: leaves the given time ranges (in seconds) out of the
// recording; later frames move up by the skipped time.
package com.renvozo.library.camera.component.videorecorder.effect;

import com.renvozo.library.camera.component.videorecorder.BaseVideoRecorder;

import java.util.ArrayList;
import java.util.List;

public class SkipTimeEffect extends Effect {
    private final List<BaseVideoRecorder.SkipTimeValue> mSkips;

    public SkipTimeEffect(ArrayList<BaseVideoRecorder.SkipTimeValue> skips) {
        mSkips = skips == null ? new ArrayList<BaseVideoRecorder.SkipTimeValue>() : new ArrayList<>(skips);
    }

    @Override
    public boolean shouldRecord(long timeMs) {
        float s = timeMs / 1000f;
        for (BaseVideoRecorder.SkipTimeValue v : mSkips) {
            if (s >= v.getStartTime() && s < v.getEndTime()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public long convertTime(long timeMs) {
        float s = timeMs / 1000f;
        float skipped = 0;
        for (BaseVideoRecorder.SkipTimeValue v : mSkips) {
            if (s >= v.getEndTime()) {
                skipped += v.getEndTime() - v.getStartTime();
            }
        }
        return timeMs - (long) (skipped * 1000);
    }
}
