package com.renvozo.makeup.library.camerakit.control;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;

/**
 * Shows the "fill light is on" hint over the camera screen.
 */
public class FlashHintController {

    private final ViewGroup root;
    private TextView hintView;

    public FlashHintController(ViewGroup root) {
        this.root = root;
    }

    public void show() {
        if (hintView == null) {
            hintView = new TextView(root.getContext());
            hintView.setText(R.string.camera_fill_light_hint);
            hintView.setTextColor(0xFFFFFFFF);
            hintView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams lp;
            if (root instanceof RelativeLayout) {
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp = rlp;
            } else {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
            root.addView(hintView, lp);
        }
        hintView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }
}
