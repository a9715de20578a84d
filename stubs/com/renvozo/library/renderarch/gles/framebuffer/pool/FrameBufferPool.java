// Stand-in for the maker's GL library: a pool of frame buffers reused by size.
package com.renvozo.library.renderarch.gles.framebuffer.pool;

import com.renvozo.library.renderarch.gles.framebuffer.FrameBuffer;

public interface FrameBufferPool {
    FrameBuffer obtain(int width, int height);

    void recycle(FrameBuffer frameBuffer);

    void release();
}
