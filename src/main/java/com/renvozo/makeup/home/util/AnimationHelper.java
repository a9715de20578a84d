package com.renvozo.makeup.home.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.renvozo.makeup.home.widget.HomeTabLayout;

/**
 * Tab tap animation: the tab pops (scales up and back), then the listener is told.
 */
public class AnimationHelper {
    private static final long DURATION = 300;

    private final HomeTabLayout mTab;
    private final HomeTabLayout mAnimIcon;
    private AnimatorSet mAnimatorSet;
    private AnimationListener mAnimationListener;
    private boolean mCancelled;

    /**
     * @param tab      the tab that was tapped
     * @param animIcon an icon view that takes the tab's icon during the animation, may be null
     */
    public AnimationHelper(HomeTabLayout tab, HomeTabLayout animIcon) {
        mTab = tab;
        mAnimIcon = animIcon;
    }

    public void setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
    }

    public void start() {
        stop();
        mCancelled = false;
        View target = mTab.getIconIV() != null ? mTab.getIconIV() : mTab;
        if (mAnimIcon != null && mTab.getIconIV() != null && mAnimIcon.getIconIV() != null) {
            mAnimIcon.getIconIV().setImageDrawable(mTab.getIconIV().getDrawable());
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.2f, 1f);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(DURATION);
        mAnimatorSet.playTogether(scaleX, scaleY);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd();
                }
            }
        });
        mAnimatorSet.start();
    }

    /**
     * Stops a running animation and puts the tab back; the listener is not told.
     */
    public void stop() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        View target = mTab.getIconIV() != null ? mTab.getIconIV() : mTab;
        target.setScaleX(1f);
        target.setScaleY(1f);
    }

    public interface AnimationListener {
        void onAnimationEnd();
    }
}
