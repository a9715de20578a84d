package com.renvozo.makeupcore.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a "loading more" footer view; the footer shows while more items load.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    /** The footer shown at the end of the list while more items load. */
    public static class LoadMoreLayout {

        private final FrameLayout mLayout;

        LoadMoreLayout(Context context) {
            mLayout = new FrameLayout(context);
            mLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progress = new ProgressBar(context);
            mLayout.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLayout.setVisibility(View.GONE);
        }

        public View getLayout() {
            return mLayout;
        }
    }

    private LoadMoreLayout mLoadMoreLayout;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadMoreLayout getLoadMoreLayout() {
        if (mLoadMoreLayout == null) {
            mLoadMoreLayout = new LoadMoreLayout(getContext());
        }
        return mLoadMoreLayout;
    }

    /** Ends the loading state: the footer is hidden. */
    public void loadMoreComplete() {
        getLoadMoreLayout().getLayout().setVisibility(View.GONE);
    }
}
