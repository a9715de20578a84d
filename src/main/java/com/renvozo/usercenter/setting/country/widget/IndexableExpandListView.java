package com.renvozo.usercenter.setting.country.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with a letter index bar ({@link SectionIndexScroller}) on its right edge.
 * In search mode the bar is neither drawn nor touched.
 */
public class IndexableExpandListView extends ExpandableListView {

    public SectionIndexScroller indexScroller;

    private boolean indexEnabled;
    private boolean searchMode;

    public IndexableExpandListView(Context context) {
        super(context);
        init(context);
    }

    public IndexableExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexableExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        indexScroller = new SectionIndexScroller(context, this, true);
    }

    /**
     * Turns the letter index bar on or off (instead of the platform's fast scroller).
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexEnabled = enabled;
        if (indexScroller != null) {
            if (enabled) {
                indexScroller.show();
            } else {
                indexScroller.hide();
            }
        }
    }

    public void setSearchMode() {
        searchMode = true;
    }

    private boolean isIndexShown() {
        return indexEnabled && !searchMode && indexScroller != null;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (indexScroller != null) {
            indexScroller.setExpandableListAdapter(adapter);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isIndexShown()) {
            indexScroller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isIndexShown() && indexScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indexScroller != null) {
            indexScroller.layout(w, h, oldw, oldh);
        }
    }
}
