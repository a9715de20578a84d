package com.renvozo.makeupeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupLayer;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupLayerManager;

/**
 * The editor's photo view: the base view plus drawing layers (face locate points ...) and the
 * press-to-compare gesture. While a finger rests on the photo, the listener is told to show the
 * photo without makeup.
 */
public class BeautyMakeupView extends BeautyMakeupBaseView {

    /**
     * Told when the user starts and stops pressing the photo to compare.
     */
    public interface BeautyMakeupViewListener {
        void onShowingOriginalChanged(boolean showingOriginal);
    }

    private final BeautyMakeupLayerManager layerManager = new BeautyMakeupLayerManager();
    private BeautyMakeupViewListener touchListener;
    private boolean hasLayers;
    private boolean pressing;
    private float fitLength;

    public BeautyMakeupView(Context context) {
        super(context);
    }

    public BeautyMakeupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBitmapInterface(BeautyMakeupViewListener listener) {
        this.touchListener = listener;
    }

    public void addLayer(String key, BeautyMakeupLayer layer) {
        layerManager.addLayer(key, layer);
        hasLayers = true;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        setBitmap(bitmap, false);
    }

    /**
     * Turns the photo by the angle (degrees) and, with fit, centres it again; angle 0 with fit
     * only centres it.
     *
     * @param scaleFirst turn by the photo's own angle instead of the given one
     */
    public void setFaceAnimation(boolean scaleFirst, boolean fit, float angle) {
        if (angle != 0f || scaleFirst) {
            rotateAndFit(scaleFirst, fit, angle);
        } else if (fit) {
            initImageMatrix();
        }
        invalidate();
    }

    /**
     * Maps a rectangle in photo pixels to view pixels.
     */
    public RectF toViewRect(RectF imageRect) {
        if (imageRect == null) {
            return null;
        }
        RectF result = new RectF(imageRect);
        Matrix matrix = getBitmapMatrix();
        if (matrix != null) {
            matrix.mapRect(result);
        }
        return result;
    }

    /**
     * Fits the photo, centred, into an area as wide as the view and the given length in pixels
     * high (at most the view's height), now and after each change of the view's size.
     */
    public void setZoom(float length, boolean animate) {
        if (length <= 0f) {
            return;
        }
        fitLength = length;
        if (!animate) {
            setAnimationTime(1L);
        }
        setFitHeight(getViewHeight() > 0f ? Math.min(length, getViewHeight()) : length, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fitLength > 0f && h > 0) {
            setFitHeight(Math.min(fitLength, h), false);
            initImageMatrix();
        }
    }

    /** Drops the layers and the listener; the bitmaps belong to the caller. */
    public void release() {
        layerManager.clear();
        hasLayers = false;
        touchListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasLayers) {
            layerManager.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasLayers) {
            layerManager.handleTouch(event);
            return true;
        }
        super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressing(true);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressing(false);
                return true;
            default:
                return true;
        }
    }

    private void setPressing(boolean pressing) {
        if (this.pressing == pressing) {
            return;
        }
        this.pressing = pressing;
        if (touchListener != null) {
            touchListener.onShowingOriginalChanged(pressing);
        }
    }
}
