// Stand-in for the maker's camera SDK: a feature told before the render engines stop.
package com.renvozo.library.camera.core.feature;

import com.renvozo.library.camera.core.feature.base.Feature;

public interface StopAwareFeature extends Feature {
    void beforeStop();
}
