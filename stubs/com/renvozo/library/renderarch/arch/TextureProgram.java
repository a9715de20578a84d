// Stand-in for the maker's render SDK: a GL program that draws textures into a frame buffer. There
// is no GL here: a draw is counted and its target remembered.
package com.renvozo.library.renderarch.arch;

import java.nio.FloatBuffer;

public class TextureProgram {
    private boolean mReleased;
    private long mDraws;
    private int mLastFbo;

    /**
     * @param fbo 0 for the current surface
     */
    public void draw(FloatBuffer vertices, FloatBuffer texCoords, int[] textureIds, int target, int fbo,
                     float[] texMatrix, float[] mvpMatrix) {
        if (mReleased) {
            return;
        }
        mDraws++;
        mLastFbo = fbo;
    }

    public long getDrawCount() {
        return mDraws;
    }

    public int getLastFrameBuffer() {
        return mLastFbo;
    }

    public void release() {
        mReleased = true;
    }
}
