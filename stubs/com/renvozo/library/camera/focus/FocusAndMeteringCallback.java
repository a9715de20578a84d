// Stand-in for the maker's camera SDK: what a device implementation offers the focus component
// (focus and metering areas, auto focus).
package com.renvozo.library.camera.focus;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.basecamera.BaseCamera;

import java.util.List;

public interface FocusAndMeteringCallback {
    interface AutoFocusCallback {
        void onAutoFocus(boolean success);
    }

    boolean setFocusAndMeteringAreas(boolean isMeteringAreaChanged, boolean focusAreaSupported,
                                     List<MTCamera.Area> focusAreas, boolean meteringAreaSupported,
                                     List<MTCamera.Area> meteringAreas, boolean isFocusModeChanged,
                                     String newFocusMode);

    void cancelAutoFocus();

    void onRelease();

    void autoFocus(AutoFocusCallback callback);

    BaseCamera.Operator getCamera();
}
