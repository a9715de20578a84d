package com.renvozo.makeupsenior.hairdaub.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The hair brush surface: one finger paints (points are given in content pixels), two fingers
 * zoom. The brush preview ball follows the finger.
 */
public class MakeupHairSurfaceView extends CommonGlSurView {

    public interface GestureListener {
        void onPathBallHide();

        void onPathBallMove(float centerX, float centerY);

        void onTouchDown(MotionEvent event, PointF point);

        void onTouchMove(MotionEvent event, PointF point);

        void onTouchUp(MotionEvent event, PointF point);
    }

    private GestureListener gestureListener;
    private boolean painting;
    private volatile long framesDrawn;

    public MakeupHairSurfaceView(Context context) {
        super(context);
    }

    public MakeupHairSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    /** Called by the renderer after each drawn frame. */
    public void notifyFrameDrawn() {
        framesDrawn++;
    }

    public long getFramesDrawn() {
        return framesDrawn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handleScale(event)) {
            if (painting) {
                painting = false;
                if (gestureListener != null) {
                    gestureListener.onPathBallHide();
                    gestureListener.onTouchUp(event, toContent(event.getX(), event.getY()));
                }
            }
            return true;
        }
        if (gestureListener == null) {
            return true;
        }
        PointF point = toContent(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                painting = true;
                gestureListener.onPathBallMove(event.getX(), event.getY());
                gestureListener.onTouchDown(event, point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (painting) {
                    gestureListener.onPathBallMove(event.getX(), event.getY());
                    gestureListener.onTouchMove(event, point);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (painting) {
                    painting = false;
                    gestureListener.onPathBallHide();
                    gestureListener.onTouchUp(event, point);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Maps a view point to content pixels, the content being centred and fitted in the view, then dragged. */
    private PointF toContent(float x, float y) {
        float scale = getBitmapScale();
        float offsetX = (getWidth() - contentWidth * scale) / 2f + translateX;
        float offsetY = (getHeight() - contentHeight * scale) / 2f + translateY;
        return new PointF((x - offsetX) / scale, (y - offsetY) / scale);
    }
}
