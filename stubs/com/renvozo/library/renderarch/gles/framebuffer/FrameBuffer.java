// Stand-in for the maker's GL library: a frame buffer object with its color texture. There is no
// GL here: ids are handed out by a counter and the object keeps its size.
package com.renvozo.library.renderarch.gles.framebuffer;

import java.util.concurrent.atomic.AtomicInteger;

public class FrameBuffer {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    /** The color attachment of a frame buffer. */
    public static class Texture {
        private final int mId;

        Texture(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }

    private final int mFboId;
    private final Texture mTexture;
    private final int mWidth;
    private final int mHeight;
    private volatile boolean mReleased;

    FrameBuffer(int width, int height) {
        mFboId = sNextId.getAndIncrement();
        mTexture = new Texture(sNextId.getAndIncrement());
        mWidth = width;
        mHeight = height;
    }

    public int getFboId() {
        return mFboId;
    }

    public Texture getTexture() {
        return mTexture;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
    }
}
