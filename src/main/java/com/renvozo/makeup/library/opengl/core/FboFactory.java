package com.renvozo.makeup.library.opengl.core;

import android.opengl.GLES20;

/**
 * Creates framebuffers on the current GL context.
 */
public class FboFactory {

    public static Fbo create(int width, int height) {
        Texture texture = TextureFactory.create(width, height);
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        Fbo fbo = new Fbo(ids[0], texture);
        fbo.attach(texture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return fbo;
    }
}
