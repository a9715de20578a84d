package com.renvozo.makeup.home.util;

import com.renvozo.makeup.home.widget.halloween.AnimComponentView;

/**
 * Gives the Halloween page components their entrance timing: each one runs a little longer than
 * the one before it (setting, selfie, makeup, try-on, guide), so they settle in turn.
 */
public class ComponentPositionHelper {
    private static final int BASE_DURATION = 300;
    private static final int STEP = 100;

    public void setSettingView(AnimComponentView view) {
        place(view, 0);
    }

    public void setSelfieContainer(AnimComponentView view) {
        place(view, 1);
    }

    public void setMakeupView(AnimComponentView view) {
        place(view, 2);
    }

    public void setTryonView(AnimComponentView view) {
        place(view, 3);
    }

    public void setGuideView(AnimComponentView view) {
        place(view, 4);
    }

    private void place(AnimComponentView view, int position) {
        if (view != null) {
            view.setAnimDuration(BASE_DURATION + position * STEP);
        }
    }
}
