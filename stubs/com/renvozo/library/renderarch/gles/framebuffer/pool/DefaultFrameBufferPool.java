// Stand-in for the maker's GL library: a frame buffer pool that keeps returned buffers by size
// and hands them out again before making new ones.
package com.renvozo.library.renderarch.gles.framebuffer.pool;

import com.renvozo.library.renderarch.gles.framebuffer.FrameBuffer;
import com.renvozo.library.renderarch.gles.framebuffer.FrameBuffers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultFrameBufferPool implements FrameBufferPool {
    private final List<FrameBuffer> mFree = new ArrayList<>();

    @Override
    public synchronized FrameBuffer obtain(int width, int height) {
        Iterator<FrameBuffer> it = mFree.iterator();
        while (it.hasNext()) {
            FrameBuffer fb = it.next();
            if (fb.getWidth() == width && fb.getHeight() == height) {
                it.remove();
                return fb;
            }
        }
        return FrameBuffers.create(width, height);
    }

    @Override
    public synchronized void recycle(FrameBuffer frameBuffer) {
        if (frameBuffer != null && !frameBuffer.isReleased() && !mFree.contains(frameBuffer)) {
            mFree.add(frameBuffer);
        }
    }

    @Override
    public synchronized void release() {
        for (FrameBuffer fb : mFree) {
            fb.release();
        }
        mFree.clear();
    }
}
