package com.renvozo.makeupsenior.widget.ball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.renvozo.makeupcore.bean.PointBean;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupLayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The manual face locate layer: three points (left eye, right eye, mouth) in photo pixels that the
 * user drags onto the face.
 */
public class FacePositionLayer extends BeautyMakeupLayer<BeautyMakeupBaseView> {

    public interface PositionListener {
        /** Called when the user first touches a point. */
        void hideTips();
    }

    public static final String LEFT_EYE = "POINT_ADJUST_LEFT_EYE";
    public static final String RIGHT_EYE = "POINT_ADJUST_RIGHT_EYE";
    public static final String MOUTH = "POINT_ADJUST_MOUTH";

    private static final String[] ORDER = {LEFT_EYE, RIGHT_EYE, MOUTH};

    private final HashMap<String, PointF> points = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private PositionListener listener;
    private String dragging;

    public FacePositionLayer(BeautyMakeupBaseView view) {
        super(view);
        radius = 14f * view.getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setPositionListener(PositionListener listener) {
        this.listener = listener;
    }

    public void setPoints(HashMap<String, PointBean> beans) {
        points.clear();
        if (beans != null) {
            for (String key : ORDER) {
                PointBean bean = beans.get(key);
                if (bean != null) {
                    points.put(key, new PointF(bean.getX(), bean.getY()));
                }
            }
        }
        getView().invalidate();
    }

    /** The points in photo pixels: left eye, right eye, mouth; null when one is missing. */
    public ArrayList<PointF> getPoints() {
        ArrayList<PointF> list = new ArrayList<>();
        for (String key : ORDER) {
            PointF point = points.get(key);
            if (point == null) {
                return null;
            }
            list.add(new PointF(point.x, point.y));
        }
        return list;
    }

    @Override
    public void draw(Canvas canvas) {
        PointF screen = new PointF();
        for (String key : ORDER) {
            PointF point = points.get(key);
            if (point == null) {
                continue;
            }
            getView().mapPoint(point, screen);
            canvas.drawCircle(screen.x, screen.y, radius, paint);
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = hit(event.getX(), event.getY());
                if (dragging != null && listener != null) {
                    listener.hideTips();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    PointF image = toImage(event.getX(), event.getY());
                    if (image != null) {
                        points.put(dragging, image);
                        getView().invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = null;
                break;
            default:
                break;
        }
    }

    private String hit(float x, float y) {
        PointF screen = new PointF();
        String nearest = null;
        float best = radius * 2.5f;
        for (String key : ORDER) {
            PointF point = points.get(key);
            if (point == null) {
                continue;
            }
            getView().mapPoint(point, screen);
            float d = (float) Math.hypot(screen.x - x, screen.y - y);
            if (d < best) {
                best = d;
                nearest = key;
            }
        }
        return nearest;
    }

    private PointF toImage(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getView().getBitmapMatrix().invert(inverse)) {
            return null;
        }
        float[] xy = {x, y};
        inverse.mapPoints(xy);
        return new PointF(xy[0], xy[1]);
    }
}
