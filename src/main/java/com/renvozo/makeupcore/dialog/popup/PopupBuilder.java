package com.renvozo.makeupcore.dialog.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builds the app's guide bubbles: a layout shown next to an anchor view that goes away when
 * tapped.
 */
public class PopupBuilder {

    /** Above the anchor. */
    public static final int POSITION_ABOVE = 0;
    /** Below the anchor. */
    public static final int POSITION_BELOW = 1;

    private final Context mContext;
    private int mLayoutId;
    private boolean mCancelable = true;
    private int mOffsetX;
    private int mOffsetY;
    private int mGravity = Gravity.TOP;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mArrowMode;

    public PopupBuilder(Context context) {
        mContext = context;
    }

    public PopupBuilder setLayout(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public PopupBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    /** Horizontal offset in dp. */
    public PopupBuilder setOffsetX(int offsetX) {
        mOffsetX = offsetX;
        return this;
    }

    /** Vertical offset in dp. */
    public PopupBuilder setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return this;
    }

    /** Side of the anchor the bubble sits on: Gravity.TOP, BOTTOM, LEFT or RIGHT. */
    public PopupBuilder setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    /** {@link #POSITION_ABOVE} or {@link #POSITION_BELOW}. */
    public PopupBuilder setPosition(int position) {
        mGravity = position == POSITION_BELOW ? Gravity.BOTTOM : Gravity.TOP;
        return this;
    }

    public PopupBuilder setWidth(int width) {
        mWidth = width;
        return this;
    }

    /** Where the layout's arrow points; kept for layouts that draw one. */
    public PopupBuilder setArrowMode(int arrowMode) {
        mArrowMode = arrowMode;
        return this;
    }

    public GuidePopup build() {
        View content = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        final GuidePopup popup = new GuidePopup(content, mWidth, mGravity, dp(mOffsetX), dp(mOffsetY));
        popup.setOutsideTouchable(mCancelable);
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setTag(mArrowMode);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }

    public GuidePopup create() {
        return build();
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The bubble itself.
     */
    public static class GuidePopup extends PopupWindow {

        private final int mGravity;
        private final int mOffsetX;
        private final int mOffsetY;

        GuidePopup(View content, int width, int gravity, int offsetX, int offsetY) {
            super(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mGravity = gravity;
            mOffsetX = offsetX;
            mOffsetY = offsetY;
        }

        /** Shows the bubble beside the anchor, on the side chosen when it was built. */
        public void showAt(View anchor) {
            if (anchor == null || anchor.getWindowToken() == null) {
                return;
            }
            View content = getContentView();
            content.measure(View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
            int h = content.getMeasuredHeight();
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int x;
            int y;
            switch (mGravity) {
                case Gravity.BOTTOM:
                    x = location[0] + (anchor.getWidth() - w) / 2;
                    y = location[1] + anchor.getHeight();
                    break;
                case Gravity.LEFT:
                    x = location[0] - w;
                    y = location[1] + (anchor.getHeight() - h) / 2;
                    break;
                case Gravity.RIGHT:
                    x = location[0] + anchor.getWidth();
                    y = location[1] + (anchor.getHeight() - h) / 2;
                    break;
                default:
                    x = location[0] + (anchor.getWidth() - w) / 2;
                    y = location[1] - h;
                    break;
            }
            if (getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
                x = 0;
            }
            showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x + mOffsetX), Math.max(0, y + mOffsetY));
        }

        @Override
        public void showAsDropDown(View anchor) {
            showAsDropDown(anchor, mOffsetX, mOffsetY);
        }
    }
}
