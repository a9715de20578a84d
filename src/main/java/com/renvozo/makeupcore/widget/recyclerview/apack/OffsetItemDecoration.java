package com.renvozo.makeupcore.widget.recyclerview.apack;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal carousel spacing: a start inset before the first item, a gap between items and an
 * end inset after the last.
 */
public class OffsetItemDecoration extends RecyclerView.ItemDecoration {

    private final int mEdge;
    private final int mGap;

    public OffsetItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mEdge = (int) (16 * density);
        mGap = (int) (8 * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = state.getItemCount() - 1;
        outRect.left = position == 0 ? mEdge : mGap / 2;
        outRect.right = position == last ? mEdge : mGap / 2;
    }
}
