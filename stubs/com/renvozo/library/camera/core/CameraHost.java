// Stand-in for the maker's camera SDK: the screen (activity or fragment) a camera lives in.
package com.renvozo.library.camera.core;

import android.content.Context;

public interface CameraHost {
    Context getContext();
}
