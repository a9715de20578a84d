package com.renvozo.makeupcore.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * A line under the selected tab that follows the pager's scrolling.
 */
public class TabLineIndicator extends View implements IPagerIndicator {

    /** The line spans the whole tab. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the tab's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line spans the tab's text, inset at both ends by the x offset. */
    public static final int MODE_CONTENT_OFFSET = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private List<PositionData> mPositions;
    private int mMode = MODE_MATCH_EDGE;
    private int mXOffset;
    private float mIndicatorHeight;
    private int mTabCount;

    public TabLineIndicator(Context context) {
        super(context);
        mIndicatorHeight = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setXOffset(int xOffset) {
        mXOffset = xOffset;
    }

    public void setIndicatorHeight(float height) {
        mIndicatorHeight = height;
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
    }

    /** Number of tabs; positions past it are not drawn. */
    public void setAdjacentGap(int tabCount) {
        mTabCount = tabCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositions == null || mPositions.isEmpty()) {
            return;
        }
        int last = mPositions.size() - 1;
        if (mTabCount > 0) {
            last = Math.min(last, mTabCount - 1);
        }
        PositionData current = mPositions.get(Math.min(position, last));
        PositionData next = mPositions.get(Math.min(position + 1, last));
        float left = lerp(left(current), left(next), positionOffset);
        float right = lerp(right(current), right(next), positionOffset);
        mLineRect.set(left, getHeight() - mIndicatorHeight, right, getHeight());
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositions = dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mIndicatorHeight / 2, mIndicatorHeight / 2, mPaint);
    }

    private float left(PositionData data) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                return data.mContentLeft;
            case MODE_CONTENT_OFFSET:
                return data.mContentLeft - mXOffset;
            default:
                return data.mLeft;
        }
    }

    private float right(PositionData data) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                return data.mContentRight;
            case MODE_CONTENT_OFFSET:
                return data.mContentRight + mXOffset;
            default:
                return data.mRight;
        }
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
