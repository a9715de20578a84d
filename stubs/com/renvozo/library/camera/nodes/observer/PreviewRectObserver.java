// Stand-in for the maker's camera SDK: the visible part of the preview, as told to the node pipeline.
package com.renvozo.library.camera.nodes.observer;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.library.camera.nodes.observer.core.NodesObserver;

public interface PreviewRectObserver extends NodesObserver {
    /**
     * @param cropRect the visible part of the frame, in fractions of the frame (0..1).
     */
    void onCropRectChanged(RectF cropRect, boolean cropLandscape, Rect previewRect, boolean isPortrait,
                           Rect previewRectNormal);
}
