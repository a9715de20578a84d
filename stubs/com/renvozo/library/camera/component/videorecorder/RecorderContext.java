// Stand-in for the maker's camera SDK: the settings one recording engine runs with (its name and
// frame rate).
package com.renvozo.library.camera.component.videorecorder;

public class RecorderContext {
    private final String mName;
    private final int mFrameRate;

    public RecorderContext(String name, int frameRate) {
        mName = name;
        mFrameRate = frameRate;
    }

    public String getName() {
        return mName;
    }

    public int getFrameRate() {
        return mFrameRate;
    }
}
