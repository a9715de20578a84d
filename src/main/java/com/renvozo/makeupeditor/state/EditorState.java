package com.renvozo.makeupeditor.state;

import android.graphics.RectF;
import android.util.SparseArray;

/**
 * State of the photo editor shared with the save screen: the edit mode (1 theme makeup, 2 part
 * makeup) and the face boxes (image pixels) by face index.
 */
public class EditorState {

    public static final int MODE_NONE = 0;
    public static final int MODE_THEME = 1;
    public static final int MODE_PART = 2;

    private static final EditorState INSTANCE = new EditorState();

    private int mode = MODE_NONE;
    private final SparseArray<RectF> faceRects = new SparseArray<>();

    public static EditorState getInstance() {
        return INSTANCE;
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized RectF getFaceRect(int index) {
        return faceRects.get(index);
    }

    public synchronized void setFaceRect(int index, RectF rect) {
        faceRects.put(index, rect);
    }

    public synchronized void clear() {
        mode = MODE_NONE;
        faceRects.clear();
    }
}
