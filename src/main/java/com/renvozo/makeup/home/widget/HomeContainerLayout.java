package com.renvozo.makeup.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class HomeContainerLayout extends LinearLayout {

    private static final String TAG = "HomeContainerLayout";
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

    public void onLayoutScrolled(int oldOffset, int newOffset, int maxOffset) {
    }

    public void onScrollBegin() {
    }

    public void onScrollEnd() {
    }
}
