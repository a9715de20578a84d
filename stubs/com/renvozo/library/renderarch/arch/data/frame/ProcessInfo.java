// Stand-in for the maker's render SDK: what the render thread knows of a frame being processed.
package com.renvozo.library.renderarch.arch.data.frame;

public class ProcessInfo {
    private final int mTextureId;

    public ProcessInfo(int textureId) {
        mTextureId = textureId;
    }

    public int getTextureId() {
        return mTextureId;
    }
}
