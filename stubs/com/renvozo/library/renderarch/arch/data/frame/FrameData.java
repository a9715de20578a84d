// Stand-in for the maker's render SDK: one preview frame handed to detectors.
package com.renvozo.library.renderarch.arch.data.frame;

import java.nio.ByteBuffer;

/**
 * Field a holds the RGBA image, b the YUV image; c tells that b is to be used; g marks a frame
 * taken for a capture.
 */
public class FrameData {
    public RgbaImage a = new RgbaImage();
    public YuvImage b = new YuvImage();
    public boolean c;
    public boolean g;
    /** The frame's orientation in degrees. */
    public int orientation;
    /** The frame's time in nanoseconds. */
    public long timestamp;
    /** The frame buffer holding the frame's texture. */
    public com.renvozo.library.renderarch.gles.framebuffer.FrameBuffer frameBuffer;
    /** Set by a receiver that gives the frame buffer back to the cache itself. */
    public boolean recycledByReceiver;

    /** RGBA pixels: a data, b width, c height, d row stride in bytes, f orientation. */
    public static class RgbaImage {
        public byte[] a;
        public int b;
        public int c;
        public int d;
        public int f;
    }

    /** YUV pixels: a data, b width, c height, d row stride, f orientation. */
    public static class YuvImage {
        public ByteBuffer a;
        public int b;
        public int c;
        public int d;
        public int f;
    }
}
