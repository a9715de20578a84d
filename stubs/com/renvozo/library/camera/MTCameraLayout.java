// Stand-in for the maker's camera SDK: the layout that holds the preview. It works out where the
// preview (display area) sits for the current aspect ratio.
package com.renvozo.library.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MTCameraLayout extends FrameLayout {

    private MTCamera.AspectRatio mAspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
    private int mPreviewOffsetY;

    public MTCameraLayout(Context context) {
        super(context);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewParams(MTCamera.PreviewParams params) {
        if (params != null) {
            mAspectRatio = params.aspectRatio;
            mPreviewOffsetY = params.previewOffsetY;
            requestLayout();
        }
    }

    private int displayHeight() {
        int width = getWidth();
        int height = getHeight();
        if (mAspectRatio == null || mAspectRatio == MTCamera.AspectRatio.FULL_SCREEN || width == 0) {
            return height;
        }
        return Math.min(height, Math.round(width * mAspectRatio.toFloat()));
    }

    public int getMarginTopOfDisplayArea() {
        if (mAspectRatio == null || mAspectRatio == MTCamera.AspectRatio.FULL_SCREEN) {
            return 0;
        }
        return Math.max(0, Math.min(mPreviewOffsetY, getHeight() - displayHeight()));
    }

    public int getMarginBottomOfDisplayArea() {
        return Math.max(0, getHeight() - displayHeight() - getMarginTopOfDisplayArea());
    }
}
