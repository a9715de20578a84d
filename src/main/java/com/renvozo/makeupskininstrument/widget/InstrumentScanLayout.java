/*
 * Paints a halo background behind the layout's children: a stack of open arcs plus three thin full
 * circles, all around one centre point. onSizeChanged places that centre at the horizontal middle,
 * 90dp above the bottom, and requests a redraw. onDraw draws nothing until both sizes are
 * non-zero, then draws the arcs before the rings with one shared Paint.
 */
package com.renvozo.makeupskininstrument.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvozo.makeupskininstrument.util.DisplayUtils;

/**
 * 光影背景
 */

public class InstrumentScanLayout extends RelativeLayout {

    private static final int COLOR_HALO_LIGHT = Color.parseColor("#33ffffff");
    private static final int COLOR_HALO_DARK = Color.parseColor("#0affffff");

    private static final float STROKE_THIN = DisplayUtils.dpToPxF(0.5f);
    private static final float STROKE_WIDTH = DisplayUtils.dpToPx(2);
    private static final int RING_GAP = DisplayUtils.dpToPx(8);
    private static final int RING_RADIUS_STEP = DisplayUtils.dpToPx(85);
    private static final int RING_RADIUS_START = DisplayUtils.dpToPx(150);

    private Paint paint;
    /**
     * Reused across draws, so onDraw allocates nothing.
     */
    private RectF arcBounds = new RectF();
    private PointF center = new PointF();

    private int viewWidth;
    private int viewHeight;

    public InstrumentScanLayout(Context context) {
        this(context, null);
    }

    public InstrumentScanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstrumentScanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(COLOR_HALO_LIGHT);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Draws six arcs. Pass 0 only sets the bounds and skips, so ripple is still 1 on pass 1,
     * giving radii 1, 1+gap and so on up to 1+5*gap; with an 8px gap that is 1, 9, 17, 25, 33 and
     * 41px. Each arc starts at 45 degrees and sweeps 270 counter-clockwise, leaving the 90 degrees
     * around straight down open.
     */
    private void drawRippleArcs(Canvas canvas) {
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(COLOR_HALO_LIGHT);
        for (int i = 0, ripple = 1; i < 7; i++) {
            arcBounds.left = center.x - ripple;
            arcBounds.top = center.y - ripple;
            arcBounds.right = center.x + ripple;
            arcBounds.bottom = center.y + ripple;
            if (i == 0) {
                continue;
            }
            canvas.drawArc(arcBounds, 45, -270, false, paint);
            ripple += RING_GAP;
        }
    }

    /**
     * Draws three closed circles of radius 150dp, 235dp and 320dp. Stroke width and colour are
     * reset here because drawRippleArcs left its own on the shared Paint.
     */
    private void drawConcentricRings(Canvas canvas) {
        int ringRadius = RING_RADIUS_START;
        paint.setStrokeWidth(STROKE_THIN);
        paint.setColor(COLOR_HALO_DARK);
        for (int i = 0; i < 3; i++) {
            arcBounds.left = center.x - ringRadius;
            arcBounds.top = center.y - ringRadius;
            arcBounds.right = center.x + ringRadius;
            arcBounds.bottom = center.y + ringRadius;
            canvas.drawArc(arcBounds, 45, -360, false, paint);
            ringRadius += RING_RADIUS_STEP;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        drawRippleArcs(canvas);
        drawConcentricRings(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Uses integer division: a width of 1081 puts the centre at x = 540.
        center.x = viewWidth / 2;
        center.y = viewHeight - DisplayUtils.dpToPx(90);
        invalidate();
    }
}
