package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * Marks the faces of the photo (boxes in view pixels) so the user can pick one; what a pick means
 * depends on the type (identify the face to edit, switch to it, or adjust it).
 */
public class MaskFaceView extends View {

    public enum FaceType {
        IDENTIFY,
        SELECT,
        ADJUST,
        NONE
    }

    public interface SelectFaceListener {
        void onFaceTypeSelected(int index, FaceType type);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SparseArray<RectF> faceMap = new SparseArray<>();
    private FaceType faceType = FaceType.IDENTIFY;
    private SelectFaceListener listener;

    public MaskFaceView(Context context) {
        this(context, null);
    }

    public MaskFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setSelectFaceListener(SelectFaceListener listener) {
        this.listener = listener;
    }

    public void setFaceType(FaceType faceType) {
        this.faceType = faceType;
    }

    public FaceType getFaceType() {
        return faceType;
    }

    public void setFaceMap(SparseArray<RectF> faceMap) {
        this.faceMap = faceMap == null ? new SparseArray<RectF>() : faceMap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < faceMap.size(); i++) {
            canvas.drawOval(faceMap.valueAt(i), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        for (int i = 0; i < faceMap.size(); i++) {
            if (faceMap.valueAt(i).contains(event.getX(), event.getY())) {
                if (listener != null) {
                    listener.onFaceTypeSelected(faceMap.keyAt(i), faceType);
                }
                return true;
            }
        }
        if (listener != null) {
            listener.onFaceTypeSelected(-1, FaceType.NONE);
        }
        return true;
    }
}
