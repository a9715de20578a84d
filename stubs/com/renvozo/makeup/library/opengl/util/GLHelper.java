// Stand-in for the maker's GL library (library.opengl): small GL helpers. There is no GL here: no
// call fails, and reading pixels copies the bound framebuffer's texture.
package com.renvozo.makeup.library.opengl.util;

import android.graphics.Bitmap;

import com.renvozo.makeup.library.opengl.core.Fbo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Small GL helpers.
 */
public class GLHelper {

    /**
     * Returns true when a GL error is pending; without GL none ever is.
     */
    public static boolean checkGlError(String op) {
        return false;
    }

    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * Reads the bound framebuffer (RGBA) into the ARGB_8888 bitmap, whose size it must have.
     */
    public static void readPixels(Bitmap bitmap, ByteBuffer pixelBuffer) {
        Fbo bound = Fbo.bound();
        if (bound == null) {
            return;
        }
        Bitmap pixels = bound.getTexture().getPixels();
        ((Buffer) pixelBuffer).rewind();
        pixels.copyPixelsToBuffer(pixelBuffer);
        ((Buffer) pixelBuffer).rewind();
        bitmap.copyPixelsFromBuffer(pixelBuffer);
    }
}
