// Stand-in for the maker's watermark renderer (GL is a host): it places the watermark on the
// output by its corner and size, and draws it with the given program.
package com.renvozo.library.camera.component.videorecorder.encode;

import android.graphics.Rect;

import com.renvozo.library.renderarch.arch.RenderConstants;
import com.renvozo.library.renderarch.arch.Size;
import com.renvozo.library.renderarch.arch.TextureProgram;
import com.renvozo.library.renderarch.arch.data.WatermarkInfo;
import com.renvozo.library.renderarch.gles.framebuffer.FrameBuffer;
import com.renvozo.library.renderarch.gles.framebuffer.FrameBuffers;

public class WatermarkRenderer {
    private final WatermarkInfo mInfo;
    private FrameBuffer mTexture;
    private final Rect mLastRect = new Rect();

    private WatermarkRenderer(WatermarkInfo info) {
        mInfo = info;
        mTexture = FrameBuffers.create(info.width, info.height);
    }

    /**
     * @return null when there is no watermark bitmap.
     */
    public static WatermarkRenderer create(WatermarkInfo info) {
        if (info == null || info.bitmap == null || info.bitmap.isRecycled()) {
            return null;
        }
        return new WatermarkRenderer(info);
    }

    public void draw(TextureProgram program, Size outputSize) {
        if (mTexture == null || outputSize == null || program == null) {
            return;
        }
        int left = mInfo.position == 1 || mInfo.position == 3 ? outputSize.width - mInfo.width : 0;
        int top = mInfo.position == 2 || mInfo.position == 3 ? outputSize.height - mInfo.height : 0;
        mLastRect.set(left, top, left + mInfo.width, top + mInfo.height);
        program.draw(RenderConstants.VERTEX_BUFFER, RenderConstants.TEXTURE_BUFFER,
                new int[]{mTexture.getTexture().getId()}, android.opengl.GLES20.GL_TEXTURE_2D, 0,
                RenderConstants.TEX_MATRIX_NORMAL, RenderConstants.MVP_MATRIX_DEFAULT);
    }

    public Rect getLastRect() {
        return mLastRect;
    }

    public void release() {
        if (mTexture != null) {
            mTexture.release();
            mTexture = null;
        }
    }
}
