// Stand-in for the maker's camera SDK: pinch zoom on the preview, in steps 0..maxZoom.
package com.renvozo.library.camera.component;

public class GestureComponent {
    private final int mMaxZoom;
    private boolean mEnabled = true;
    private int mZoomLevel;

    public GestureComponent(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Applies a pinch: a scale above 1 zooms in one step, below 1 zooms out one step.
     */
    public void onScale(float scale) {
        if (!mEnabled) {
            return;
        }
        if (scale > 1f) {
            mZoomLevel = Math.min(mMaxZoom, mZoomLevel + 1);
        } else if (scale < 1f) {
            mZoomLevel = Math.max(0, mZoomLevel - 1);
        }
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }
}
