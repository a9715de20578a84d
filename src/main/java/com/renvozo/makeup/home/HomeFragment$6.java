/*
 * Animation listener that, when an animation ends, posts a task to the fragment's main handler
 * that opens the default page, so the page opens on a later pass of that queue rather than inside
 * the callback.
 */
package com.renvozo.makeup.home;

import com.renvozo.makeup.home.util.AnimationHelper;

class HomeFragment$6 implements AnimationHelper.AnimationListener {
    final HomeFragment fragment;

    HomeFragment$6(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onAnimationEnd() {
        this.fragment.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.openDefaultPage();
            }
        });
    }
}
