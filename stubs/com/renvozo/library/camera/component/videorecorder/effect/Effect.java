// Stand-in for the maker's camera SDK: a time effect of a recording. It decides which frames are
// kept and at what time they are written.
package com.renvozo.library.camera.component.videorecorder.effect;

public abstract class Effect {
    /**
     * @param timeMs the frame's time since the recording started
     * @return true when the frame is written
     */
    public boolean shouldRecord(long timeMs) {
        return true;
    }

    /**
     * @return the time the kept frame is written at
     */
    public long convertTime(long timeMs) {
        return timeMs;
    }
}
