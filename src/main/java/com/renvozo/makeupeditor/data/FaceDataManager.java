package com.renvozo.makeupeditor.data;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.renvozo.makeupfacedetector.FaceDetectResult;

/**
 * The faces of the photo being edited: the detection result (also the one the manual face locate
 * screen produced), a crop of each face and the current face index.
 */
public class FaceDataManager {

    private static final FaceDataManager INSTANCE = new FaceDataManager();

    private FaceDetectResult detectResult;
    private final SparseArray<Bitmap> faceBitmaps = new SparseArray<>();
    private int currentFace = -1;

    public static FaceDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized FaceDetectResult getDetectResult() {
        return detectResult;
    }

    public synchronized void setDetectResult(FaceDetectResult detectResult) {
        this.detectResult = detectResult;
    }

    public synchronized Bitmap getFaceBitmap(int index) {
        return faceBitmaps.get(index);
    }

    public synchronized void setFaceBitmap(int index, Bitmap bitmap) {
        faceBitmaps.put(index, bitmap);
    }

    public synchronized int getCurrentFace() {
        return currentFace;
    }

    public synchronized void setCurrentFace(int index) {
        currentFace = index;
    }

    public synchronized void clear() {
        detectResult = null;
        faceBitmaps.clear();
        currentFace = -1;
    }
}
