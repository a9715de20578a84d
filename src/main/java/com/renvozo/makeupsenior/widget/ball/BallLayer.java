/*
 * Draws a touch-indicator circle on a makeup view: a white outline with a partly transparent fill.
 * handleTouch moves the shared center point and toggles visible, and draw paints only while
 * visible. show places the circle at the view centre with a given size and posts HideRunnable to
 * clear it 200 ms later. Each touch case that changes state also cancels that pending hide, so it
 * cannot end a gesture early.
 */
package com.renvozo.makeupsenior.widget.ball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import com.renvozo.makeupcore.util.TouchGeometryUtil;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupLayer;

public class BallLayer extends BeautyMakeupLayer {

    public static String TAG = "BallLayer";
    /**
     * 中心点坐标
     */
    private PointF center = new PointF();
    /**
     * 直径
     */
    private float radius = com.renvozo.library.util.device.DeviceUtils.getDensity() * 75f / 2f / 2f;
    /**
     * 上一次记录的触摸点坐标
     */
    private PointF downPoint = new PointF(0, 0);
    private boolean visible;
    private PointF movePoint = new PointF(0, 0);
    /**
     * The no-argument Handler uses the looper of the thread that constructs the layer, so
     * HideRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    private HideRunnable hideRunnable = new HideRunnable();

    public class HideRunnable implements Runnable{
        @Override
        public void run() {
            visible = false;
            getView().invalidate();
        }
    }

    public BallLayer(BeautyMakeupBaseView makeupView) {
        super(makeupView);
        initPaints();
    }

    private Paint strokePaint;
    private Paint fillPaint;

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.WHITE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(3);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(Color.parseColor("#4CFFFFFF"));
    }


    public void show(float radius){
        this.radius = radius;
        visible = true;
        this.center.set(getView().getViewWidth() / 2f, getView().getViewHeight() / 2f);
        getView().invalidate();
        // Removing first keeps only one hide pending, so a repeated show restarts the 200 ms timer
        // instead of stacking hides.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 200);
    }

    public void cancelHide(){
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void draw(Canvas canvas) {
        if(visible) {
            canvas.drawCircle(center.x, center.y, radius / 2, strokePaint);
            canvas.drawCircle(center.x, center.y, radius / 2, fillPaint);
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                visible = true;
                this.downPoint.set(event.getX(), event.getY());
                this.center.set(downPoint.x, downPoint.y);
                cancelHide();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger hides the circle. Later moves still shift center but do not make
                // it visible again.
                visible = false;
                cancelHide();
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.set(event.getX(), event.getY());
                // Moves within the view's minimum distance of the last accepted point are ignored.
                // With a 10 px threshold, a 6 px drift changes nothing, and a move of exactly the
                // threshold is also ignored.
                if (TouchGeometryUtil.getPointDistance(movePoint.x, downPoint.x,
                        movePoint.y, downPoint.y) <= getView().getMinMoveDis()) {
                    return;
                }
                this.center.set(event.getX(), event.getY());
                // The accepted point becomes the new reference, so the threshold measures steps
                // between accepted points, not distance from touch-down.
                this.downPoint.set(movePoint);
                cancelHide();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                visible = false;
                cancelHide();
                break;
        }
    }
}
