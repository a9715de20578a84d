// Stand-in for the maker's GL library (library.opengl): the program that draws a texture on a quad.
// There is no GL here: drawing copies the texture's pixels over the bound framebuffer's texture.
package com.renvozo.makeup.library.opengl.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.nio.FloatBuffer;

/**
 * A program that draws a texture on a quad.
 */
public class GLProgram {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean released;

    public GLProgram() {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /** Draws the texture over the whole bound target. */
    public void drawTexture(int textureId) {
        draw(textureId, null, null, 2, null, 2);
    }

    /**
     * Draws the texture over the whole bound target; the quad's vertices are not read.
     *
     * @param matrix unused by this program (no transform); may be null
     */
    public void draw(int textureId, float[] matrix, FloatBuffer positions, int positionSize, FloatBuffer texCoords,
                     int texCoordSize) {
        Texture source = Texture.find(textureId);
        Fbo target = Fbo.bound();
        if (released || source == null || target == null || target.getTexture() == source) {
            return;
        }
        Bitmap pixels = target.getTexture().getPixels();
        new Canvas(pixels).drawBitmap(source.getPixels(), null, new Rect(0, 0, pixels.getWidth(), pixels.getHeight()),
                paint);
    }

    public void release() {
        released = true;
    }
}
