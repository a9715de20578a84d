// Stand-in for the maker's camera SDK: a feature plugged into a camera device.
package com.renvozo.library.camera.core.feature.base;

public interface Feature {
    String getName();
}
