package com.renvozo.makeupcore.widget.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.makeupcore.R;

/**
 * A bar telling that the network is unavailable; hidden until shown.
 */
public class NetWorkToastBarLayout extends FrameLayout {

    public NetWorkToastBarLayout(Context context) {
        this(context, null);
    }

    public NetWorkToastBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getChildCount() == 0) {
            TextView text = new TextView(context);
            text.setText(R.string.error_network);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setGravity(Gravity.CENTER);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            setBackgroundColor(0xE6FF4D6A);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
