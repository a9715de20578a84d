/*
 * Vertical container that scrolls its own content offset between 0 and scrollRange. It takes drags
 * directly through its touch events, and it takes vertical nested scrolls and flings from a
 * scrolling child before that child moves. The OverScroller drives flings and snap animations,
 * which computeScroll applies frame by frame. Every path ends in the overridden scrollTo, which
 * clamps the offset, and onScrollChanged then reports each real change to the ScrollListener. When
 * a touch gesture or nested scroll ends, settleScroll snaps a partial offset to one end.
 */
package com.renvozo.usercenter.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.util.MakeupDeviceUtils;

/**
 * 支持嵌套滑动的纵向容器。
 */
public class NestedLinearLayout extends LinearLayout implements NestedScrollingParent {

    /**
     * Tracks the accepted nested-scroll axes that getNestedScrollAxes returns.
     */
    private NestedScrollingParentHelper scrollHelper;
    private float touchSlop;
    /**
     * Largest allowed scrollY; scrollTo, fling and settleScroll all bound the offset by it.
     */
    private int scrollRange;
    /**
     * Y of the previous touch event, used as the origin for drag deltas and for the intercept slop
     * check.
     */
    private float lastTouchY;
    private float lastTouchX;
    private OverScroller scroller;
    private ScrollListener scrollListener;

    public NestedLinearLayout(Context context) {
        super(context);
        initView(context);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        scrollHelper = new NestedScrollingParentHelper(this);
        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    /**
     * Snaps to the nearer end with a 40% threshold: with scrollRange 100, scrollY 30 animates by
     * -30 back to 0 and scrollY 70 animates by +30 to 100. Exactly 40 goes back to 0 because the
     * first branch is checked first, and at 0 or scrollRange nothing moves.
     */
    private void settleScroll() {
        int scrollY = getScrollY();
        if (scrollY <= scrollRange * 0.4f && scrollY > 0) {
            smoothScrollBy(scrollY, -scrollY);
        } else if (scrollY >= scrollRange * 0.4f && scrollY < scrollRange) {
            smoothScrollBy(scrollY, scrollRange - scrollY);
        }
    }

    /**
     * 停止快速滑动。
     */
    public void stopFling() {
        // computeScrollOffset returns true only while an animation is still running, so only a
        // live fling or snap is aborted.
        if (scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
    }

    public void fling(int velocity) {
        // Y is bounded to 0..scrollRange so the fling cannot leave the range; invalidate starts
        // the computeScroll loop.
        scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, scrollRange);
        invalidate();
    }

    /**
     * dy: 负值向下移动
     */
    public void smoothScrollBy(int startY, int dy) {
        // Runs a 500 ms animation from startY to startY + dy; settleScroll passes the current
        // offset as startY.
        scroller.startScroll(0, startY, 0, dy, 500);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller is animating, each frame moves to its current Y through the clamping
        // scrollTo and invalidates again to request the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return scrollHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch halts any running fling or snap, so the finger takes over at the
                // current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float absYDistance = Math.abs(ev.getY() - lastTouchY);
                float absXDistance = Math.abs(ev.getX() - lastTouchX);
                // Only touches in the band from the top down to scrollRange - scrollY start a
                // drag. With scrollRange 100 and scrollY 40 the band is y 0..60, so a move at y 50
                // is intercepted and one at y 70 is left to the children.
                int canMoveY = scrollRange - getScrollY();
                boolean isYOnScrollView = ev.getY() <= canMoveY && ev.getY() >= 0;
                // Intercepts once the movement passes the touch slop and is more vertical than
                // horizontal. Resetting lastTouchY makes the first delta in onTouchEvent start
                // from here, not from the down point.
                if (absYDistance > touchSlop && absYDistance > absXDistance && isYOnScrollView) {
                    lastTouchY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isInEditMode() && false) {
            scrollRange = DeviceUtils.dpToPx(137.0F);
            int myHeightOnStartScroll = DeviceUtils.dpToPx(56.0F);
            ViewGroup.LayoutParams params = getChildAt(1).getLayoutParams();
            int h = getMeasuredHeight() - myHeightOnStartScroll;
            if (h != params.height) {
                params.height = h;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            scrollRange = 0;
            // Gives the second child the height left below the first child plus the status bar
            // height. It measures again only when that height changed, so an unchanged layout
            // costs one pass; at least two children are required.
            View topView = getChildAt(0);
            ViewGroup.LayoutParams params = getChildAt(1).getLayoutParams();
            int h = getMeasuredHeight() - topView.getMeasuredHeight() + com.renvozo.makeupcore.util.StatusBarUtil.getStatusBarHeight(getContext());
            if (h != params.height) {
                params.height = h;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returns false so the child keeps any fling left after its own scroll.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Once fully scrolled, the child flings itself; otherwise the layout flings with the
        // child's velocity and returns true so the child does not fling.
        if (getScrollY() >= scrollRange) {
            return false;
        }
        fling((int) velocityY);
        return true;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Takes scroll before the child in two cases: upward content motion (dy > 0) until
        // scrollRange is reached, and downward motion only while the layout is scrolled and the
        // child cannot scroll further toward its top. All of dy is then reported as consumed.
        boolean moveDown = dy > 0 && getScrollY() < scrollRange;
        boolean moveUp = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (moveDown || moveUp) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Applies whatever the child left unconsumed; scrollTo clamps it to the range.
        scrollBy(0, dyUnconsumed);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        scrollHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        // dy is newY - oldY, positive when the content moved up.
        if (null != scrollListener) {
            scrollListener.onScrolled(newY - oldY);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts any nested scroll that includes the vertical axis.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View target) {
        scrollHelper.onStopNestedScroll(target);
        // Snaps after the child's nested scroll ends, as onTouchEvent does on UP.
        settleScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so this view keeps receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = event.getY();
                stopFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta: lastTouchY 300 and a current y of 280
                // scroll by +20.
                scrollBy(0, (int) (lastTouchY - event.getY()));
                break;
            default:
                break;
        }
        // Updated after every action so each MOVE scrolls only by the movement since the previous
        // event.
        lastTouchY = event.getY();
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy also routes here, so every offset change is clamped to 0..scrollRange; an
        // unchanged offset skips super, so no zero-change callback fires.
        if (y < 0) {
            y = 0;
        }
        if (y > scrollRange) {
            y = scrollRange;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    public void setLayoutScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public interface ScrollListener {
        /**
         * dy is the pixel change in scrollY, positive when content moves up.
         */
        void onScrolled(int dy);
    }
}
