/*
 * Guide animation listener that, when the animation ends, opens the selfie camera on the
 * HomeFragment it was built with, passing false.
 */
package com.renvozo.makeup.home;

import com.renvozo.makeup.home.util.GuideAnimationHelper;

class HomeFragment$5 implements GuideAnimationHelper.GuideAnimationListener  {
    final HomeFragment fragment;

    HomeFragment$5(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onGuideAnimationEnd() {
        this.fragment.openSelfieCamera(false);
    }
}
