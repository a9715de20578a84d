// Stand-in for the maker's camera SDK: device open/preview/close callbacks of the node pipeline.
package com.renvozo.library.camera.nodes.observer;

import android.os.Bundle;

import com.renvozo.library.camera.core.CameraHost;
import com.renvozo.library.camera.nodes.observer.core.NodesObserver;

public interface CameraStatusObserver extends NodesObserver {
    void afterCameraOpen();

    void onCameraOpenFailed();

    void beforeStartPreview();

    void afterStartPreview();

    void beforeStopPreview();

    void afterStopPreview();

    void beforeCameraClose();

    void afterCameraClose();

    void onFirstFrameAvailable();

    void onCameraRelease(CameraHost host);

    void onCameraReleaseWithState(CameraHost host, Bundle backInfo);

    default void onCameraOpened(CameraHost host) {
    }

    /** The camera is open and its configuration, sizes and layout have been handed out. */
    default void onCameraOpenedWithState(CameraHost host, Bundle state) {
    }

    default void onCameraPreviewStopped(CameraHost host) {
    }

    default void onCameraClosedWithState(CameraHost host, Bundle state) {
    }

    default void onCameraResume() {
    }
}
