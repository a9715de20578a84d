/*
 * Builds two ready-made view animations: a one-shot pop that zooms a view in while fading it in
 * and then fades it out, and a LayoutTransition that slides children vertically as they are added
 * to or removed from a container. Neither method starts anything itself: the caller starts the
 * returned bounce animator, and the installed transition runs whenever the container's children
 * change.
 */
package com.renvozo.makeupcore.util;

import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

public class AnimationUtil {
    /**
     * 创建先放大淡入、再淡出的动画
     * @param aContainerView
     */
    public static ObjectAnimator createBounceAnimator(View aContainerView){
        // Keyframe fractions of the 800 ms duration: fade in over the first 100 ms (0.125), stay
        // opaque until 500 ms (0.625), then fade out over the last 300 ms.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.125f, 1f),
                Keyframe.ofFloat(0.625f, 1f),
                Keyframe.ofFloat(1.0f, 0f));

        // Scale starts at 2.5x and shrinks to normal size within the same first 100 ms as the
        // fade-in, then holds; the same three keyframes drive both axes.
        Keyframe keyframeOne = Keyframe.ofFloat(0f, 2.5f);
        Keyframe keyframeTwo = Keyframe.ofFloat(0.125f, 1.f);
        Keyframe keyframeThree = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", keyframeOne, keyframeTwo, keyframeThree);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", keyframeOne, keyframeTwo, keyframeThree);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(aContainerView, alpha, scaleX, scaleY);
        objectAnimator.setDuration(800);
        return objectAnimator;
    }

    /**
     * 创建切换条目上下滑动的Transition
     *
     * @param viewGroup 容器
     * @param distance  滑动距离
     * @param duration  滑动时间
     */
    public static void applySlideLayoutTransition(ViewGroup viewGroup, float distance, long duration) {
        LayoutTransition transition = new LayoutTransition();

        // The target is null because LayoutTransition sets each appearing or disappearing child as
        // the target when it runs; a removed child slides from its place by distance, downward
        // when positive.
        ObjectAnimator animatorDisappearing = ObjectAnimator.ofFloat(null,
                "translationY", new float[]{0f, distance});
        animatorDisappearing.setDuration(duration);
        transition.setAnimator(LayoutTransition.DISAPPEARING, animatorDisappearing);

        ObjectAnimator animatorAppearing = ObjectAnimator.ofFloat(null,
                "translationY", new float[]{distance, 0f});
        animatorAppearing.setDuration(duration);
        transition.setAnimator(LayoutTransition.APPEARING, animatorAppearing);

        viewGroup.setLayoutTransition(transition);
    }

}
