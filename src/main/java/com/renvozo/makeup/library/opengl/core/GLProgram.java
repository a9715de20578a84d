package com.renvozo.makeup.library.opengl.core;

import android.opengl.GLES20;

import com.renvozo.makeup.library.opengl.util.GLHelper;

import java.nio.FloatBuffer;

/**
 * A program that draws a texture on a quad.
 */
public class GLProgram {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";

    private static final float[] FULL_POSITIONS = {-1f, -1f, -1f, 1f, 1f, -1f, 1f, 1f};
    private static final float[] FULL_TEXCOORDS = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    private int programId;
    private final int positionLocation;
    private final int texCoordLocation;
    private final int textureLocation;
    private final FloatBuffer fullPositions = GLHelper.createFloatBuffer(FULL_POSITIONS);
    private final FloatBuffer fullTexCoords = GLHelper.createFloatBuffer(FULL_TEXCOORDS);

    public GLProgram() {
        programId = GLES20.glCreateProgram();
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glAttachShader(programId, vertex);
        GLES20.glAttachShader(programId, fragment);
        GLES20.glLinkProgram(programId);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        textureLocation = GLES20.glGetUniformLocation(programId, "uTexture");
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Draws the texture over the whole bound target. */
    public void drawTexture(int textureId) {
        draw(textureId, null, fullPositions, 2, fullTexCoords, 2);
    }

    /**
     * Draws the texture on a 4-vertex triangle strip.
     *
     * @param matrix unused by this program (no transform); may be null
     */
    public void draw(int textureId, float[] matrix, FloatBuffer positions, int positionSize, FloatBuffer texCoords,
                     int texCoordSize) {
        if (programId == 0) {
            return;
        }
        GLES20.glUseProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        positions.position(0);
        texCoords.position(0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, positionSize, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, texCoordSize, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
