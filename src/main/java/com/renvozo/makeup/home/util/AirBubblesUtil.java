package com.renvozo.makeup.home.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;

/**
 * "New" bubbles over home tabs. Each bubble is shown once per install: it is added over its tab
 * the first time and stays until the page is rebuilt.
 */
public class AirBubblesUtil {
    private static final String PREFS_NAME = "home_air_bubbles";

    public enum AirBubble {
        SELFIE,
        V3_SENIOR,
        V3_TRY
    }

    private final Context mContext;

    public AirBubblesUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean isShown(AirBubble bubble) {
        return prefs().getBoolean(bubble.name(), false);
    }

    /**
     * Adds the bubble of that kind above anchor inside container, once per install. Calling it
     * again while the bubble is there does nothing.
     */
    public void addBubble(final AirBubble bubble, View anchor, ViewGroup container) {
        if (anchor == null || container == null || isShown(bubble)) {
            return;
        }
        String tag = PREFS_NAME + bubble.name();
        if (container.findViewWithTag(tag) != null) {
            return;
        }
        final TextView bubbleView = new TextView(container.getContext());
        bubbleView.setTag(tag);
        bubbleView.setText(R.string.home_bubble_new);
        bubbleView.setBackgroundResource(R.drawable.home_air_bubble_bg);
        bubbleView.setTextColor(0xFFFFFFFF);
        ViewGroup.LayoutParams params;
        if (container instanceof RelativeLayout && anchor.getId() != View.NO_ID) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_TOP, anchor.getId());
            rlp.addRule(RelativeLayout.ALIGN_RIGHT, anchor.getId());
            params = rlp;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        container.addView(bubbleView, params);
        prefs().edit().putBoolean(bubble.name(), true).apply();
    }
}
