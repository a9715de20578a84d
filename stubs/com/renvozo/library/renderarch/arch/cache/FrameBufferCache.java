// Stand-in for the maker's render SDK: the render pipeline's cache of camera frame buffers.
package com.renvozo.library.renderarch.arch.cache;

import com.renvozo.library.renderarch.gles.framebuffer.FrameBuffer;
import com.renvozo.library.renderarch.gles.framebuffer.pool.DefaultFrameBufferPool;

public class FrameBufferCache {
    private final DefaultFrameBufferPool mPool = new DefaultFrameBufferPool();

    public FrameBuffer obtain(int width, int height) {
        return mPool.obtain(width, height);
    }

    public void recycle(FrameBuffer frameBuffer) {
        mPool.recycle(frameBuffer);
    }

    public void clear() {
        mPool.release();
    }
}
