/*
 * Detects a downward pull on this vertical layout while nothing inside can scroll up, and reports
 * the pull distance to a LayoutScrollListener instead of moving children. onInterceptTouchEvent
 * decides when to capture, and onTouchEvent reports offsets together with a limit of a quarter of
 * the height. On release, onScrollEnd may fire onScrollFinished, then an OverScroller drives the
 * offset back to zero through computeScroll.
 */
package com.renvozo.makeup.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class HomeContainerLayout extends LinearLayout {

    private static final String TAG = "HomeContainerLayout";
    /**
     * Set once a pull is captured; it is reset on each down event and on release.
     */
    private boolean scrolling = false;
    private boolean locked;

    private OverScroller scroller;

    private float touchDownX;
    private float touchDownY;
    private float lastTouchX;
    private float touchSlop;

    private boolean enabled = true;
    private int currentOffset =0;

    private LayoutScrollListener layoutScrollListener;

    public HomeContainerLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutScrollListener(LayoutScrollListener layoutScrollListener) {
        this.layoutScrollListener = layoutScrollListener;
    }

    public void setLock(boolean locked){
        this.locked = locked;
    }

    public interface LayoutScrollListener {
        void onScrolled(int maxOffsetY,int currentOffsetY);

        void onScrollFinished();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            scrolling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !scrolling && !locked) {
            // Capture needs a downward drag beyond the slop, more vertical than horizontal, with
            // no descendant able to scroll up: with a slop of 24, dy 30 and dx 10 capture, while
            // dy 30 and dx 40 do not.
            float dy = ev.getY() - touchDownY;
            scrolling = dy > touchSlop && dy > Math.abs(ev.getX() - touchDownX) && !canScrollUp(this);
        }
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refusing the down event while locked means this view gets no further events of
                // that gesture.
                return !locked;
            case MotionEvent.ACTION_MOVE:
                // Events that reach this view directly never pass the intercept test, so it is run
                // here before any offset is reported.
                if (onInterceptTouchEvent(ev)) {
                    onLayoutScrolled(currentOffset, (int) Math.max(0, ev.getY() - touchDownY), getHeight() / 4);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    onScrollEnd();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Checks the view itself, then every descendant depth-first regardless of touch position; one
     * child that can scroll up is enough to block the pull.
     */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (canScrollUp(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Runs while the return animation is active, reporting the scroller's Y and invalidating
        // so another frame follows.
        if (scroller.computeScrollOffset()) {
            onLayoutScrolled(currentOffset, scroller.getCurrY(), getHeight() / 4);
            invalidate();
        }
    }

    public void onLayoutScrolled(int oldOffset, int newOffset, int maxOffset) {
        currentOffset = newOffset;
        if (layoutScrollListener != null) {
            layoutScrollListener.onScrolled(maxOffset, newOffset);
        }
    }

    public void onScrollBegin() {
        scroller.abortAnimation();
        onLayoutScrolled(currentOffset, 0, getHeight() / 4);
    }

    public void onScrollEnd() {
        // With height 800 the threshold is 200: releasing at 250 fires onScrollFinished, and
        // releasing at 150 does not; currentOffset > 0 stops a layout under 4 pixels tall from
        // finishing on a zero pull.
        if (currentOffset >= getHeight() / 4 && currentOffset > 0 && layoutScrollListener != null) {
            layoutScrollListener.onScrollFinished();
        }
        scrollTo(0, 0);
        scroller.startScroll(0, currentOffset, 0, -currentOffset);
        invalidate();
    }
}
