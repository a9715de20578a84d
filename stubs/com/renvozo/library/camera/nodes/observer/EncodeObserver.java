// Stand-in for the maker's camera SDK: video encoder events of the node pipeline.
package com.renvozo.library.camera.nodes.observer;

import com.renvozo.library.camera.nodes.observer.core.NodesObserver;

public interface EncodeObserver extends NodesObserver {
    void onEncodeError(String error);

    void onOutputReceiverStart(String name);

    void onOutputReceiverStop(String name);
}
