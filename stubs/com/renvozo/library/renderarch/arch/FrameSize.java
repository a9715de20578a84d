// Stand-in for the maker's render SDK: the size of a frame of the render pipeline.
package com.renvozo.library.renderarch.arch;

public class FrameSize extends Size {
    public FrameSize(int width, int height) {
        super(width, height);
    }
}
