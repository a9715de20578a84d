package com.renvozo.makeup.library.opengl.core;

import android.opengl.GLES20;

/**
 * A framebuffer with one colour texture.
 */
public class Fbo {

    private int framebufferId;
    private Texture texture;

    public Fbo(int framebufferId, Texture texture) {
        this.framebufferId = framebufferId;
        this.texture = texture;
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public Texture getTexture() {
        return texture;
    }

    public int getWidth() {
        return texture.getWidth();
    }

    public int getHeight() {
        return texture.getHeight();
    }

    /**
     * Binds this framebuffer; false when it does not exist.
     */
    public boolean bindToCurrentGL() {
        if (framebufferId == 0) {
            return false;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        return true;
    }

    /**
     * Points this framebuffer at another texture of the same size.
     */
    public void attach(Texture texture) {
        this.texture = texture;
        if (framebufferId != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    texture.getId(), 0);
        }
    }

    public void release() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = 0;
        }
        if (texture != null) {
            texture.release();
        }
    }
}
