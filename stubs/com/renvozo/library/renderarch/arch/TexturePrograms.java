// Stand-in for the maker's render SDK: the programs of one GL context (plain texture and blend).
package com.renvozo.library.renderarch.arch;

public class TexturePrograms {
    private TextureProgram mTextureProgram;
    private TextureProgram mBlendProgram;

    public void init() {
        mTextureProgram = new TextureProgram();
        mBlendProgram = new TextureProgram();
    }

    public TextureProgram getTextureProgram() {
        return mTextureProgram;
    }

    public TextureProgram getBlendProgram() {
        return mBlendProgram;
    }

    public void release() {
        if (mTextureProgram != null) {
            mTextureProgram.release();
        }
        if (mBlendProgram != null) {
            mBlendProgram.release();
        }
    }
}
