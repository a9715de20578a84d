/*
 * Draws the result framebuffer's texture as a quad onto framebuffer 0 after clearing it to a
 * stored color. When a Viewport is set, the quad takes the frame's pixel size times scale, shifted
 * by a pixel offset inside that viewport. Without one, the vertex buffer keeps its last contents,
 * which start as full-screen. The setters only store values that the next render reads.
 */
package com.renvozo.makeup.library.arcorekit.output.impl;

import android.opengl.GLES20;

import com.renvozo.makeup.library.arcorekit.OffscreenRenderEngine;
import com.renvozo.makeup.library.arcorekit.output.FrameOutput;
import com.renvozo.makeup.library.opengl.core.Fbo;
import com.renvozo.makeup.library.opengl.core.GLProgram;
import com.renvozo.makeup.library.opengl.core.Viewport;
import com.renvozo.makeup.library.opengl.util.GLHelper;

import java.nio.Buffer;
import java.nio.FloatBuffer;

@SuppressWarnings("WeakerAccess")
public class QuadOutput implements FrameOutput {

    private static final String TAG = "b";

    /**
     * Corners in clip space in the order top-left, bottom-left, top-right, bottom-right.
     */
    private static final float POSITIONS[] = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f
    };
    /**
     * Texture coordinates for those corners, with v = 0 at the top corners.
     */
    private static final float TEXCOORDS[] = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    private FloatBuffer positionBuffer = GLHelper.createFloatBuffer(POSITIONS);
    private FloatBuffer texCoordBuffer = GLHelper.createFloatBuffer(TEXCOORDS);

    /**
     * Screen area for the quad; the engine's GLProgram arrives separately as render's parameter.
     */
    private Viewport program;
    /**
     * Stored as alpha, red, green, blue; render reorders them into the red, green, blue, alpha
     * order that glClearColor takes.
     */
    private volatile float[] clearColor = new float[4];
    private volatile float scale = 1f;
    private volatile float offsetX = 0f;
    private volatile float offsetY = 0f;

    public QuadOutput() {
    }

    /**
     * Maps pixels to clip space, where the viewport spans 2 units. For example, take a 1000x800
     * view, a 500x400 frame, scale 1 and offset (100, 0). Then sx = 1, sy = 1, left = -0.8, bottom
     * = -1, right = 0.2 and top = 0. The offset moves the bottom-left corner, and scale grows the
     * quad up and to the right.
     */
    private void updateVertices(int viewW, int viewH, int frameW, int frameH) {
        float sx = (float) frameW / viewW * 2f * scale;
        float sy = (float) frameH / viewH * 2f * scale;
        float ox = offsetX / viewW * 2f;
        float oy = offsetY / viewH * 2f;
        float left = ox - 1f;
        float bottom = oy - 1f;
        float right = sx + left;
        float top = sy + bottom;
        ((Buffer) positionBuffer).position(0);
        positionBuffer.put(POSITIONS);
        positionBuffer.put(0, left);
        positionBuffer.put(1, top);
        positionBuffer.put(2, left);
        positionBuffer.put(3, bottom);
        positionBuffer.put(4, right);
        positionBuffer.put(5, top);
        positionBuffer.put(6, right);
        positionBuffer.put(7, bottom);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void setClearColor(float a, float r, float g, float b) {
        clearColor[0] = a;
        clearColor[1] = r;
        clearColor[2] = g;
        clearColor[3] = b;
    }

    public void setProgram(Viewport program) {
        this.program = program;
    }

    @Override
    public void render(GLProgram program, OffscreenRenderEngine.RenderResult result) {
        // Framebuffer 0 is the default surface, so the engine's offscreen framebuffers are left
        // intact.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(clearColor[1], clearColor[2], clearColor[3], clearColor[0]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        Fbo resultFbo = result.getFbo();
        int resultFboW = resultFbo.getWidth();
        int resultFboH = resultFbo.getHeight();
        // Without a Viewport, the GL viewport stays as the engine last set it in requestRender,
        // which is the image size.
        if (this.program != null) {
            int w = this.program.getWidth();
            int h = this.program.getHeight();
            GLES20.glViewport(this.program.getX(), this.program.getY(), w, h);
            updateVertices(w, h, resultFboW, resultFboH);
        }
        int textureId = resultFbo.getTexture().getId();
        // Draws with the engine's program parameter, not the Viewport field that shares its name.
        program.draw(textureId, null, positionBuffer, 2, texCoordBuffer, 2);
    }

}
