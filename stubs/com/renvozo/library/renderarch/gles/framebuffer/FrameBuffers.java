// Stand-in for the maker's GL library: makes frame buffers.
package com.renvozo.library.renderarch.gles.framebuffer;

public final class FrameBuffers {
    private FrameBuffers() {
    }

    public static FrameBuffer create(int width, int height) {
        return new FrameBuffer(width, height);
    }
}
