// Stand-in for the maker's render SDK: the quad, texture coordinates and matrices its programs draw
// with.
package com.renvozo.library.renderarch.arch;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class RenderConstants {
    private RenderConstants() {
    }

    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public static final FloatBuffer VERTEX_BUFFER = buffer(VERTICES);
    public static final FloatBuffer TEXTURE_BUFFER = buffer(TEX_COORDS);

    public static final float[] TEX_MATRIX_NORMAL = identity();
    /** Texture matrix that flips x. */
    public static final float[] TEX_MATRIX_MIRROR = {-1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 1f, 0f, 0f, 1f};
    public static final float[] MVP_MATRIX_DEFAULT = identity();
    /** MVP matrices for 0, 90, 180 and 270 degrees. */
    public static final float[][] MVP_MATRIX_ROTATIONS = {rotation(0), rotation(90), rotation(180), rotation(270)};

    private static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    private static float[] rotation(int degrees) {
        double r = Math.toRadians(degrees);
        float c = (float) Math.round(Math.cos(r));
        float s = (float) Math.round(Math.sin(r));
        return new float[]{c, s, 0f, 0f, -s, c, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
