package com.renvozo.makeup.library.opengl.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Small GL helpers.
 */
public class GLHelper {

    private static final String TAG = "GLHelper";

    /**
     * Logs the pending GL error, if any, when GL debugging is on. Returns true when there was one.
     */
    public static boolean checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            if (GlDebugHelper.isDebug()) {
                Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
            }
            return true;
        }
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
        ((Buffer) pixelBuffer).rewind();
        GLES20.glReadPixels(0, 0, bitmap.getWidth(), bitmap.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                pixelBuffer);
        ((Buffer) pixelBuffer).rewind();
        bitmap.copyPixelsFromBuffer(pixelBuffer);
    }
}
