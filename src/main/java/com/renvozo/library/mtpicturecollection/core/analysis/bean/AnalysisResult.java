package com.renvozo.library.mtpicturecollection.core.analysis.bean;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The face found by the basic detection, with its landmark points and box. Later tasks read it
 * and may replace the face with the one their own engine run found.
 */
public class AnalysisResult<T> {
    private T face;
    private final PointF[] facePoints;
    private RectF rect;

    public AnalysisResult(T face, PointF[] facePoints) {
        this.face = face;
        this.facePoints = facePoints;
    }

    public T getFace() {
        return face;
    }

    public void setFace(T face) {
        this.face = face;
    }

    public PointF[] getFacePoints() {
        return facePoints;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }
}
