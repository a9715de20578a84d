// Stand-in for the maker's camera SDK: maps the camera clock of a recording to the video's clock
// (nanoseconds), from a speed and the ranges to leave out.
package com.renvozo.library.camera.component.videorecorder.time;

import java.util.ArrayList;
import java.util.List;

public class TimeController {
    private final float mSpeed;
    private final List<long[]> mSkips = new ArrayList<>();

    public TimeController(float speed) {
        mSpeed = speed <= 0 ? 1f : speed;
    }

    /** Leaves out [startNs, endNs) of the camera clock. */
    public void addSkip(long startNs, long endNs) {
        mSkips.add(new long[]{startNs, endNs});
    }

    public boolean shouldRecord(long timestampNs) {
        for (long[] s : mSkips) {
            if (timestampNs >= s[0] && timestampNs < s[1]) {
                return false;
            }
        }
        return true;
    }

    public long convertTimestamp(long timestampNs) {
        long skipped = 0;
        for (long[] s : mSkips) {
            if (timestampNs >= s[1]) {
                skipped += s[1] - s[0];
            }
        }
        return (long) ((timestampNs - skipped) / mSpeed);
    }
}
