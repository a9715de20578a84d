// Stand-in for the maker's GL library (library.opengl): a framebuffer. There is no GL here: binding
// makes it the target that draws and pixel reads of this process use.
package com.renvozo.makeup.library.opengl.core;

/**
 * A framebuffer with one colour texture.
 */
public class Fbo {

    private static volatile Fbo sBound;

    private int framebufferId;
    private Texture texture;

    public Fbo(int framebufferId, Texture texture) {
        this.framebufferId = framebufferId;
        this.texture = texture;
    }

    /** The framebuffer bound last, or null. */
    public static Fbo bound() {
        return sBound;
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
        sBound = this;
        return true;
    }

    /**
     * Points this framebuffer at another texture of the same size.
     */
    public void attach(Texture texture) {
        this.texture = texture;
    }

    public void release() {
        if (sBound == this) {
            sBound = null;
        }
        framebufferId = 0;
        if (texture != null) {
            texture.release();
        }
    }
}
