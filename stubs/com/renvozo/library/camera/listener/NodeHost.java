// Stand-in for the maker's camera SDK: the list of nodes one camera was built with.
package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;

public class NodeHost {
    private final MTCamera mCamera;
    private final ArrayList<CameraNode> mNodes = new ArrayList<>();
    private final ArrayList<CameraComponent> mComponents = new ArrayList<>();

    public NodeHost(MTCamera camera) {
        mCamera = camera;
    }

    public MTCamera getCamera() {
        return mCamera;
    }

    /**
     * @return every node added so far, in order of adding.
     */
    public ArrayList<CameraNode> a() {
        return mNodes;
    }

    /**
     * @return the nodes that are components.
     */
    public ArrayList<CameraComponent> d() {
        return mComponents;
    }

    /**
     * Adds a node once and hands it this host.
     */
    public void a(CameraNode node) {
        if (node == null || mNodes.contains(node)) {
            return;
        }
        mNodes.add(node);
        if (node instanceof CameraComponent) {
            mComponents.add((CameraComponent) node);
        }
        node.a(this);
    }
}
