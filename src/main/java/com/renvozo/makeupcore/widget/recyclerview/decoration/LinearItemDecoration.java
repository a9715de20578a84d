package com.renvozo.makeupcore.widget.recyclerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list by the size of a drawable, between items only (not before the first
 * or after the last).
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private Drawable mDrawable;

    public LinearItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDrawable == null || parent.getChildAdapterPosition(view) <= 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == RecyclerView.HORIZONTAL) {
            outRect.set(mDrawable.getIntrinsicWidth(), 0, 0, 0);
        } else {
            outRect.set(0, mDrawable.getIntrinsicHeight(), 0, 0);
        }
    }
}
