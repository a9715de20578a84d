package com.renvozo.makeup.home.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * Halloween tab animation on the shared overlay: the icon starts over the tapped tab and grows
 * while the background fades in; then the listener is told and the overlay is hidden again.
 */
public class HalloweenTabAnimator {
    private static final long DURATION = 400;
    private static final float END_SCALE = 3f;

    private final View mTab;
    private final ImageView mIcon;
    private final View mBackground;
    private final float mStartScale;
    private AnimatorSet mAnimatorSet;
    private OnAnimationFinishedListener mListener;
    private boolean mCancelled;

    public HalloweenTabAnimator(View tab, ImageView icon, View background) {
        this(tab, icon, background, 0.8f);
    }

    /**
     * @param startScale scale of the overlay icon when the animation starts
     */
    public HalloweenTabAnimator(View tab, ImageView icon, View background, float startScale) {
        mTab = tab;
        mIcon = icon;
        mBackground = background;
        mStartScale = startScale;
    }

    public void setOnAnimationFinishedListener(OnAnimationFinishedListener listener) {
        mListener = listener;
    }

    public void start() {
        stop();
        mCancelled = false;
        int[] tabPos = new int[2];
        int[] parentPos = new int[2];
        mTab.getLocationOnScreen(tabPos);
        ((View) mIcon.getParent()).getLocationOnScreen(parentPos);
        int iconWidth = mIcon.getLayoutParams().width > 0 ? mIcon.getLayoutParams().width : mIcon.getWidth();
        int iconHeight = mIcon.getLayoutParams().height > 0 ? mIcon.getLayoutParams().height : mIcon.getHeight();
        mIcon.setTranslationX(tabPos[0] - parentPos[0] + (mTab.getWidth() - iconWidth) / 2f);
        mIcon.setTranslationY(tabPos[1] - parentPos[1] + (mTab.getHeight() - iconHeight) / 2f);
        mIcon.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        mBackground.setAlpha(0f);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(DURATION);
        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(mIcon, "scaleX", mStartScale, END_SCALE),
                ObjectAnimator.ofFloat(mIcon, "scaleY", mStartScale, END_SCALE),
                ObjectAnimator.ofFloat(mBackground, "alpha", 0f, 1f));
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mListener != null) {
                    mListener.onAnimationFinished();
                }
                if (!mCancelled && mAnimatorSet == animation) {
                    mAnimatorSet = null;
                    stop();
                }
            }
        });
        mAnimatorSet.start();
    }

    /**
     * Stops the animation and hides the overlay.
     */
    public void stop() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        mIcon.setScaleX(1f);
        mIcon.setScaleY(1f);
        mIcon.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    public interface OnAnimationFinishedListener {
        void onAnimationFinished();
    }
}
