// Stand-in for the maker's render SDK: a record scene, the frame size a recording asks the camera
// input to render, under the id of the request.
package com.renvozo.library.renderarch.arch.data.scene;

import com.renvozo.library.renderarch.arch.Size;

public class RecordScene {
    private final String mId;
    private final Size mSize;

    public RecordScene(int width, int height) {
        this(null, new Size(width, height));
    }

    /**
     * A request for the scene: the id of the request and a copy of the scene's size.
     */
    public RecordScene(String id, RecordScene scene) {
        this(id, new Size(scene.mSize.width, scene.mSize.height));
    }

    private RecordScene(String id, Size size) {
        mId = id;
        mSize = size;
    }

    public String getId() {
        return mId;
    }

    public Size getSize() {
        return mSize;
    }

    /**
     * @return true when the other scene answers the same request with the same size.
     */
    public boolean matches(RecordScene other) {
        return other != null && mSize.equals(other.mSize)
                && (mId == null ? other.mId == null : mId.equals(other.mId));
    }

    @Override
    public String toString() {
        return "RecordScene{id=" + mId + ", size=" + mSize + '}';
    }
}
