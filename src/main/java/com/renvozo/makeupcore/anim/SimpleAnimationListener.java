package com.renvozo.makeupcore.anim;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks; override the ones needed.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
