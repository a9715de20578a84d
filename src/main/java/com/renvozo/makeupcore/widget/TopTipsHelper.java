package com.renvozo.makeupcore.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * A tip bar shown for a while at the top of a container, one per screen.
 */
public class TopTipsHelper {

    public static final int DURATION_SHORT = 2000;
    public static final int DURATION_LONG = 3500;

    private static final WeakHashMap<Activity, View> sTips = new WeakHashMap<>();

    /** Shows text at the top of container for duration milliseconds, replacing the screen's previous tip. */
    public static void show(final Activity activity, CharSequence text, ViewGroup container, int duration) {
        if (activity == null || container == null || activity.isFinishing()) {
            return;
        }
        clear(activity);
        final TextView tip = new TextView(activity);
        tip.setText(text);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setGravity(Gravity.CENTER);
        tip.setBackgroundColor(0xCC000000);
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        ViewGroup.LayoutParams params;
        if (container instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        container.addView(tip, params);
        sTips.put(activity, tip);
        tip.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sTips.get(activity) == tip) {
                    sTips.remove(activity);
                }
                if (tip.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tip.getParent()).removeView(tip);
                }
            }
        }, duration);
    }

    /** Removes the screen's tip, if one is showing. */
    public static void clear(Activity activity) {
        View tip = sTips.remove(activity);
        if (tip != null && tip.getParent() instanceof ViewGroup) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
    }
}
