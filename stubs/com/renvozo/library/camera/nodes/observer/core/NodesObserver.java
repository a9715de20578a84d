// Stand-in for the maker's camera SDK: the base of the observers a camera's node pipeline informs.
package com.renvozo.library.camera.nodes.observer.core;

import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.library.camera.listener.NodeHost;
import com.renvozo.library.camera.nodes.NodesPipeline;

/**
 * An observer added to a camera (MTCamera.Builder.addNode) joins that camera's
 * {@link NodesPipeline}, which then calls the observer interfaces it implements.
 */
public interface NodesObserver extends CameraNode {
    void bindPipeline(NodesPipeline pipeline);

    @Override
    default void a(NodeHost host) {
        NodesPipeline.attach(host, this);
    }
}
