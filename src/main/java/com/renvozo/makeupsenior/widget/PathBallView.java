package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush size as a ring around the finger.
 */
public class PathBallView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float paintSize;
    private float centerX = -1f;
    private float centerY = -1f;

    public PathBallView(Context context) {
        this(context, null);
    }

    public PathBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setPaintSize(float paintSize) {
        this.paintSize = paintSize;
        invalidate();
    }

    public void setPosition(float x, float y) {
        centerX = x;
        centerY = y;
        invalidate();
    }

    /** Puts the ball in the middle of the view. */
    public void reset() {
        centerX = -1f;
        centerY = -1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = centerX < 0 ? getWidth() / 2f : centerX;
        float y = centerY < 0 ? getHeight() / 2f : centerY;
        canvas.drawCircle(x, y, paintSize / 2f, paint);
    }
}
