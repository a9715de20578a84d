// Stand-in for the maker's camera SDK: the latest rendered frame, shared by a recorder and its
// texture encoder.
package com.renvozo.library.camera.component.videorecorder;

import com.renvozo.library.renderarch.arch.render.RenderFrame;

public class FrameHolder {
    private volatile RenderFrame mFrame;

    public void setFrame(RenderFrame frame) {
        mFrame = frame;
    }

    public RenderFrame getFrame() {
        return mFrame;
    }
}
