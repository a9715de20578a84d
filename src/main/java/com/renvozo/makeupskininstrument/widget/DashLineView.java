/*
 * Draws one dashed line through the middle of the view, across its width or down its height
 * depending on the orientation attribute. The constructor reads dash length, gap, thickness and
 * color from the styled attributes into a single Paint with a DashPathEffect. onLayout rebuilds
 * the path from the current size, and onDraw strokes it.
 */
package com.renvozo.makeupskininstrument.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renvozo.makeupskininstrument.R;

/**
 * 虚线View，支持横向和纵向两种模式
 */
public class DashLineView extends View {
    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;
    private Paint paint;
    private Path path;
    private int orientation;

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes not set in XML fall back to 5 px dashes and gaps, a 3 px thickness and opaque
        // black; recycling in finally releases the array even if a read throws.
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.DashLineView, 0, 0);

        int gap;
        int length;
        int thickness;
        int color;

        try {
            gap = typedArray.getDimensionPixelSize(R.styleable.DashLineView_dashGap, 5);
            length = typedArray.getDimensionPixelSize(R.styleable.DashLineView_dashLength, 5);
            thickness = typedArray.getDimensionPixelSize(R.styleable.DashLineView_dashThickness, 3);
            color = typedArray.getColor(R.styleable.DashLineView_dashColor, 0xff000000);
            orientation = typedArray.getInt(R.styleable.DashLineView_orientation, ORIENTATION_HORIZONTAL);
        } finally {
            typedArray.recycle();
        }

        path = new Path();
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);

        // The on/off pattern draws length pixels, then skips gap pixels, repeating from phase 0 at
        // the start of the path.
        float[] intervals = {length, gap};
        PathEffect effect = new DashPathEffect(intervals, 0);
        paint.setPathEffect(effect);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /**
     * The path is rebuilt on every layout pass from the current size, so a horizontal view of 200
     * by 10 px gets a line from (0,5) to (200,5). Any orientation value other than 0 draws a
     * vertical line.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        path.reset();
        if (orientation == ORIENTATION_HORIZONTAL) {
            float y = getHeight() * 0.5f;
            path.moveTo(0, y);
            path.lineTo(getWidth(), y);
        } else {
            float x = getWidth() * 0.5f;
            path.moveTo(x, 0);
            path.lineTo(x, getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Only the paint color changes; invalidate redraws the existing path with it.
     */
    public void setDashColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDashColorRes(int colorRes) {
        setDashColor(ContextCompat.getColor(getContext(), colorRes));
    }

}
