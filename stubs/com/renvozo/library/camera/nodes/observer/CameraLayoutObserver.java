// Stand-in for the maker's camera SDK: preview layout callbacks of the node pipeline.
package com.renvozo.library.camera.nodes.observer;

import android.graphics.Rect;

import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.nodes.observer.core.NodesObserver;

public interface CameraLayoutObserver extends NodesObserver {
    void setCameraLayout(MTCameraLayout cameraLayout);

    void onLayoutChanged(MTCameraLayout cameraLayout, Rect frameRect, Rect rect3A);

    void onDisplayRotationChanged(int rotationDegree);

    default void setDisplayOrientation(int orientation) {
    }
}
