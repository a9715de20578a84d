/*
 * Copies the engine's final framebuffer into a caller-supplied ARGB_8888 bitmap. setBitmap picks
 * the target. Each render binds the result framebuffer and reads its pixels into the bitmap
 * through a reusable direct buffer.
 */
package com.renvozo.makeup.library.arcorekit.output.impl;

import android.graphics.Bitmap;

import com.renvozo.makeup.library.arcorekit.OffscreenRenderEngine;
import com.renvozo.makeup.library.arcorekit.output.FrameOutput;
import com.renvozo.makeup.library.arcorekit.util.ARCoreKitLog;
import com.renvozo.makeup.library.opengl.core.Fbo;
import com.renvozo.makeup.library.opengl.core.GLProgram;
import com.renvozo.makeup.library.opengl.util.GLHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitmapOutput implements FrameOutput {

    private static final String TAG = "a";

    private Bitmap bitmap;

    private ByteBuffer pixelBuffer;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A null bitmap also drops the pixel buffer; any config other than ARGB_8888 throws.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            pixelBuffer = null;
        } else if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("displayBitmap config must be 'Bitmap.Config.ARGB_8888'");
        }
    }

    @Override
    public void render(GLProgram program, OffscreenRenderEngine.RenderResult result) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Four bytes per pixel, so a 720x1280 bitmap needs 3,686,400 bytes.
        final int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        // Reallocated only when the byte size changes, so repeated renders of one bitmap reuse the
        // same buffer.
        if (pixelBuffer == null || pixelBuffer.capacity() != size) {
            pixelBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
            ((Buffer) pixelBuffer).rewind();
        }
        Fbo resultFbo = result.getFbo();
        // On a bind failure the bitmap keeps its previous pixels.
        if (!resultFbo.bindToCurrentGL()) {
            ARCoreKitLog.error(TAG, "display()... resultFbo.bindToCurrentGL() failed.");
            return;
        }
        GLHelper.readPixels(bitmap, pixelBuffer);
    }

}
