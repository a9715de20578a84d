package com.renvozo.makeupcore.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that can draw a dark outline around its text, to stay readable over pictures.
 */
public class MagicTextView extends AppCompatTextView {

    private boolean mShowStroke;
    private boolean mDrawingStroke;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowStroke(boolean showStroke) {
        mShowStroke = showStroke;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowStroke && !mDrawingStroke) {
            mDrawingStroke = true;
            int color = getCurrentTextColor();
            Paint paint = getPaint();
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            setTextColor(0x66000000);
            super.onDraw(canvas);
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            setTextColor(color);
            mDrawingStroke = false;
        }
        super.onDraw(canvas);
    }
}
