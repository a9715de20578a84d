package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container of the material lists.
 */
public class MTSwipeRefreshLayout extends SwipeRefreshLayout {

    public MTSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MTSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
