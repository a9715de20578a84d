// Stand-in for the maker's camera SDK: rendered frames handed to the node pipeline.
package com.renvozo.library.camera.nodes.observer;

import com.renvozo.library.camera.nodes.observer.core.NodesObserver;
import com.renvozo.library.renderarch.arch.render.RenderFrame;

public interface CameraFrameObserver extends NodesObserver {
    void onFrameAvailable(RenderFrame frame);
}
