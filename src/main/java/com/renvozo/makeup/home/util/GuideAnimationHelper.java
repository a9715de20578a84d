package com.renvozo.makeup.home.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Guide animation: the guide view bounces twice, then the listener is told.
 */
public class GuideAnimationHelper {
    private static final long DURATION = 600;

    private final View mGuideView;
    private ObjectAnimator mAnimator;
    private GuideAnimationListener mListener;
    private boolean mCancelled;

    public GuideAnimationHelper(View guideView) {
        mGuideView = guideView;
    }

    public void setGuideAnimationListener(GuideAnimationListener listener) {
        mListener = listener;
    }

    public void start() {
        stop();
        mCancelled = false;
        float offset = mGuideView.getHeight() / 8f;
        mAnimator = ObjectAnimator.ofFloat(mGuideView, "translationY", 0f, -offset, 0f, -offset, 0f);
        mAnimator.setDuration(DURATION);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mListener != null) {
                    mListener.onGuideAnimationEnd();
                }
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mGuideView.setTranslationY(0f);
    }

    public interface GuideAnimationListener {
        void onGuideAnimationEnd();
    }
}
