/*
 * Draws a rounded horizontal track with a colored fill and a thumb bitmap, both sliding from their
 * current x to a target set by setLevel. The fill's right edge and the thumb follow
 * currentProgress, which a Handler moves 6 px every 20 ms toward targetOffset before notifying the
 * optional end callback. Because the target depends on the measured width, setLevel calls made
 * before onSizeChanged are stored and replayed once the size is known.
 */
package com.renvozo.makeupskininstrument.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.util.DisplayUtils;

import java.lang.ref.WeakReference;

public class InstrumentReportLevelBar extends RelativeLayout {
    private static final int backgroundColor = Color.parseColor("#f4f4f4");
    private RectF backgroundRect;
    private RectF progressRect;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private int barWidth;
    private int barHeight;
    /**
     * 描边的宽度
     */
    private int strokeWidth;
    /**
     * 描边的偏移
     */
    private int strokeOffset;
    /**
     * 移动到目标点的偏移量
     */
    private int targetOffset;
    /**
     * Progress移动到的点
     */
    private int currentProgress;
    /**
     * 水平线居中在竖直方向上的位置
     */
    private int centerY;
    /**
     * 圆角的半径
     */
    private int cornerRadius;
    private AnimationHandler animHandler;

    /**
     * Holds the bar through a WeakReference so queued animation messages do not keep the view
     * reachable; a message that arrives after the view has been collected is dropped.
     */
    private static class AnimationHandler extends Handler {
        private WeakReference<InstrumentReportLevelBar> barRef;

        private AnimationHandler(InstrumentReportLevelBar levelBar) {
            barRef = new WeakReference<>(levelBar);
        }

        @Override
        public void handleMessage(Message msg) {
            InstrumentReportLevelBar bar = barRef.get();
            if (bar == null) {
                return;
            }

            if (msg.what == 401) {
                bar.animateProgress();
            }
        }
    }

    int thumbMargin = DisplayUtils.dp2px(8);
    int thumbOffset = DisplayUtils.dp2px(11);

    private static final int THUMB_ANIMATION_WHAT = 401;

    /**
     * Any offset at or below 0 becomes -thumbOffset/2, placing the thumb half of 11 dp left of the
     * edge; offsets above barWidth - thumbHalfWidth + thumbMargin are capped at that value.
     */
    private int clampOffset(int offset) {
        if (offset <= 0) {
            offset = -thumbOffset / 2;
        } else if (offset > barWidth - thumbHalfWidth + thumbMargin) {
            offset = barWidth - thumbHalfWidth + thumbMargin;
        }

        return offset;
    }

    /**
     * One animation step. Below the target it adds 6 px and reschedules itself in 20 ms; at or
     * past the target it snaps to it and fires the callback. Moving from 0 to 300 px takes 50
     * steps, about 1 s, while a target below the current position is reached in a single step.
     */
    private void animateProgress() {
        if (currentProgress >= targetOffset) {
            currentProgress = targetOffset;
            invalidate();
            if (callback != null) {
                callback.onAnimationEnd();
            }
        } else {
            currentProgress += 6;
            animHandler.sendMessageDelayed(animHandler.obtainMessage(THUMB_ANIMATION_WHAT), 20);
            invalidate();
        }
    }

    private boolean pendingFlag = false;
    private float pendingLevel;
    private int pendingColor;
    private int pendingThumb;

    public InstrumentReportLevelBar(Context context) {
        this(context, null);
    }

    public InstrumentReportLevelBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstrumentReportLevelBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        strokeOffset = DisplayUtils.dp2px(context, 1);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);

        // Copied before the color is set, so the track shares the fill's anti-aliasing and fill
        // style.
        backgroundPaint = new Paint(progressPaint);
        backgroundPaint.setColor(backgroundColor);

        backgroundRect = new RectF();

        animHandler = new AnimationHandler(this);

        // A ViewGroup skips onDraw unless it has a background, so setting one, here with zero
        // alpha, lets onDraw run while the layout stays transparent.
        setBackgroundColor(Color.parseColor("#00ff00ff"));
        cornerRadius = DisplayUtils.dp2px(context, 50);
    }

    /**
     * drawable equal to -1 picks one thumb resource and any other value picks the other; the value
     * itself is never used as an id. The thumb size comes from the bitmap's height, and pending
     * steps are removed before a new run starts from the current position.
     */
    public void setLevel(float level, int color, int drawable) {
        // barWidth stays 0 until the first onSizeChanged, so only the latest arguments are kept,
        // and they are applied there.
        if (barWidth == 0) { // 未初始化完成
            pendingFlag = true;
            this.pendingLevel = level;
            this.pendingColor = color;
            this.pendingThumb = drawable;
            return;
        }
        // e.g. width 600, level 0.5 and 20 px padding on each side give 300.
        //target需要减去padding的
        targetOffset = (int) ((barWidth - getPaddingLeft() - getPaddingRight()) * level);
        targetOffset += getPaddingLeft();
        progressPaint.setColor(color);

        thumbBitmap = BitmapFactory.decodeResource(drawable == -1 ? getResources() : getResources(), drawable == -1 ? R.drawable.beautyskin_instrument_trport_level_point : R.drawable.beautyskin_instrument_trport_level_point_1);
        thumbHalfWidth = thumbWidth = thumbBitmap.getHeight();
        thumbHalfWidth /= 2;
        animHandler.removeMessages(THUMB_ANIMATION_WHAT);
        animateProgress();
    }

    private int thumbWidth;

    private Bitmap thumbBitmap;
    private int thumbHalfWidth;

    /**
     * top holds the thumb's left x: currentProgress minus half the thumb, kept between 0 and
     * barWidth - thumbWidth + thumbMargin, then passed through clampOffset, which turns 0 into
     * -thumbOffset/2. The y coordinate centers the thumb on centerY, raised by strokeOffset (1
     * dp).
     */
    private void drawThumb(Canvas canvas) {
        if (thumbBitmap == null) return;
        int top = currentProgress - thumbHalfWidth;
        if (top < 0) top = 0;
        else if(top> barWidth - thumbWidth + thumbMargin) top = barWidth - thumbWidth + thumbMargin;
        top = clampOffset(top);
        canvas.drawBitmap(thumbBitmap, top, centerY - thumbHalfWidth - strokeOffset, backgroundPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // progressRect is only created in onSizeChanged, so nothing is drawn until the view has a
        // nonzero size.
        if (barWidth == 0 || barHeight == 0) {
            return;
        }

        //绘制进度条
        progressRect.right = currentProgress;
        // The track is drawn first so the fill, which keeps the track's left, top and bottom,
        // covers it.
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        drawThumb(canvas);
    }

    /**
     * The x the animation is heading for, limited by the same bounds as clampOffset; it is
     * available before the animation finishes.
     */
    public int getCurrentBaseLine() {
        return clampOffset(targetOffset);
    }

    /**
     * The track is a 6 dp strip, centered vertically and set between the paddings; for example, a
     * height of 40 px with 6 dp = 18 px gives top 11 and bottom 29.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        barWidth = w;
        barHeight = h;

        int innerHeight = DisplayUtils.dp2px(getContext(), 6);

        centerY = barHeight / 2;
        backgroundRect.left = getPaddingLeft();
        backgroundRect.right = barWidth - getPaddingRight();

        strokeWidth = DisplayUtils.dp2px(getContext(), 1);
        backgroundRect.bottom = centerY + innerHeight / 2;
        backgroundRect.top = centerY - innerHeight / 2;
        // Copied from the track, so the fill starts at the left padding; a new rect is made on
        // each size change.
        progressRect = new RectF(backgroundRect);

        progressPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeWidth(strokeWidth);

        if (pendingFlag) { // setLevel调用时尚未测量的情况，在这里补设置。
            pendingFlag = false;
            setLevel(pendingLevel, pendingColor, pendingThumb);
        }
    }

    private OnAnimationEndListener callback;

    /**
     * Called each time animateProgress reaches the target, including right away when setLevel's
     * target is at or behind the current position.
     */
    public void setCallback(OnAnimationEndListener callback){
        this.callback=callback;
    }

    public interface OnAnimationEndListener{
        void onAnimationEnd();
    }

}
