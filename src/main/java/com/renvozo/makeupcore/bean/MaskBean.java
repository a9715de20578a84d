package com.renvozo.makeupcore.bean;

/**
 * A detected face the user can pick in the editor.
 */
public class MaskBean {

    private int faceIndex;
    private android.graphics.RectF faceRect;
    private boolean selected;

    public int getFaceIndex() {
        return faceIndex;
    }

    public void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    public android.graphics.RectF getFaceRect() {
        return faceRect;
    }

    public void setFaceRect(android.graphics.RectF faceRect) {
        this.faceRect = faceRect;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
