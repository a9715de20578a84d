package com.renvozo.makeupcamera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The capture button. A click plays a short press animation when animation is on.
 */
public class CameraAnimationView extends AppCompatImageView {

    public interface OnCaptureClickListener {
        void onCaptureClick();

        void onCaptureAnimStart();

        void onCaptureAnimEnd();
    }

    private OnCaptureClickListener listener;
    private boolean animationEnabled = true;
    private ValueAnimator animator;

    public CameraAnimationView(Context context) {
        this(context, null);
    }

    public CameraAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCaptureClick();
                }
            }
        });
    }

    public void setOnCaptureClickListener(OnCaptureClickListener listener) {
        this.listener = listener;
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * Shrinks and restores the button once; does nothing when animation is off.
     */
    public void playCaptureAnimation() {
        if (!animationEnabled || isAnimating()) {
            return;
        }
        animator = ValueAnimator.ofFloat(1f, 0.85f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                setScaleX(v);
                setScaleY(v);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onCaptureAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onCaptureAnimEnd();
                }
            }
        });
        animator.start();
    }
}
