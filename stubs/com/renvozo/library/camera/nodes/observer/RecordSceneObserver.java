// Stand-in for the maker's camera SDK: recording callbacks of the node pipeline.
package com.renvozo.library.camera.nodes.observer;

import com.renvozo.library.camera.nodes.observer.core.NodesObserver;
import com.renvozo.library.renderarch.arch.data.scene.RecordScene;

public interface RecordSceneObserver extends NodesObserver {
    /** The camera input has prepared the frames for this scene. */
    void onRecordSceneDone(RecordScene scene);

    void onVideoPathChanged(String path);

    default void onAudioPathChanged(String audioPath) {
    }

    default void onRecordPrepared() {
    }

    default void onRecordPaused() {
    }

    default void onRecordResumed() {
    }
}
