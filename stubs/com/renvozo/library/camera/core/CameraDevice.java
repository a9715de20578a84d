// Stand-in for the maker's camera SDK: a camera device with the features plugged into it.
package com.renvozo.library.camera.core;

import com.renvozo.library.camera.core.feature.base.Feature;

import java.util.ArrayList;

public class CameraDevice {
    private final ArrayList<Feature> mFeatures = new ArrayList<>();
    private volatile boolean mActive;

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public void addFeature(Feature feature) {
        if (feature != null && !mFeatures.contains(feature)) {
            mFeatures.add(feature);
        }
    }

    public ArrayList<Feature> getFeatures() {
        return new ArrayList<>(mFeatures);
    }
}
