// Stand-in for the maker's camera SDK: tap-to-focus on the preview. Without a device it only
// shows the focus view where the user tapped.
package com.renvozo.library.camera.component;

import android.view.View;

public class FocusComponent {
    private final View mFocusView;
    private boolean mEnabled = true;

    public FocusComponent(View focusView) {
        mFocusView = focusView;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Shows the focus view centred on the point, when tap-to-focus is on.
     */
    public boolean focusAt(float x, float y) {
        if (!mEnabled || mFocusView == null) {
            return false;
        }
        mFocusView.setTranslationX(x - mFocusView.getWidth() / 2f);
        mFocusView.setTranslationY(y - mFocusView.getHeight() / 2f);
        mFocusView.setVisibility(View.VISIBLE);
        return true;
    }
}
