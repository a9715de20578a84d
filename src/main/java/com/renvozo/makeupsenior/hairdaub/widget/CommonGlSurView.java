package com.renvozo.makeupsenior.hairdaub.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A GL surface whose content (of a given size) the user can pinch-zoom and drag with two
 * fingers; the painter is told the zoom factor and the drag offset.
 */
public class CommonGlSurView extends GLSurfaceView {

    public interface ScaleListener {
        void onScale(float factor);

        void onTranslate(float x, float y);
    }

    private static final float MAX_SCALE = 4f;

    private ScaleListener scaleListener;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastFocusX;
    private float lastFocusY;
    protected int contentWidth;
    protected int contentHeight;
    protected float translateX;
    protected float translateY;

    public CommonGlSurView(Context context) {
        this(context, null);
    }

    public CommonGlSurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                if (scaleListener != null) {
                    scaleListener.onScale(scale);
                    scaleListener.onTranslate(detector.getFocusX() - lastFocusX, detector.getFocusY() - lastFocusY);
                }
                translateX += detector.getFocusX() - lastFocusX;
                translateY += detector.getFocusY() - lastFocusY;
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                requestRender();
                return true;
            }
        });
    }

    public void setScaleTranslatePainter(ScaleListener listener) {
        this.scaleListener = listener;
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    /** View pixels per content pixel at zoom 1 (the content fits the view). */
    public float getBitmapScale() {
        if (contentWidth <= 0 || contentHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        return Math.min(getWidth() / (float) contentWidth, getHeight() / (float) contentHeight) * scale;
    }

    public float getScale() {
        return scale;
    }

    /** True while two fingers zoom; single-finger touches are left to subclasses. */
    protected boolean handleScale(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
            return true;
        }
        return scaleDetector.isInProgress();
    }
}
