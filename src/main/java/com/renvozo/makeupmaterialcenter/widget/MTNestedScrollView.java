package com.renvozo.makeupmaterialcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll container of the recommend tab; its rows are nested-scrolling RecyclerViews.
 */
public class MTNestedScrollView extends NestedScrollView {

    public MTNestedScrollView(Context context) {
        super(context);
    }

    public MTNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
