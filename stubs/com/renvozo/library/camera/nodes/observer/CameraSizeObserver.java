// Stand-in for the maker's camera SDK: preview and picture size callbacks of the node pipeline.
package com.renvozo.library.camera.nodes.observer;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.nodes.observer.core.NodesObserver;

public interface CameraSizeObserver extends NodesObserver {
    void onPreviewSizeChanged(MTCamera.PreviewSize previewSize);

    void onPictureSizeChanged(MTCamera.PictureSize pictureSize);
}
