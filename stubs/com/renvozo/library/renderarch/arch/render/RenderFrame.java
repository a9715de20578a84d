// Stand-in for the maker's render SDK: the result of one render pass (the frame and its time).
package com.renvozo.library.renderarch.arch.render;

import com.renvozo.library.renderarch.arch.TextureFrame;

public class RenderFrame {
    private final TextureFrame mFrame;

    public RenderFrame(TextureFrame frame) {
        mFrame = frame;
    }

    public TextureFrame getFrame() {
        return mFrame;
    }
}
