// Stand-in for the maker's camera SDK: touch gestures on the preview.
package com.renvozo.library.camera.listener;

import android.graphics.PointF;
import android.view.MotionEvent;

public interface GestureListener extends CameraNode {
    boolean a(MotionEvent e);

    void b();

    boolean a(MotionEvent e1, MotionEvent e2);

    boolean a();

    boolean b(MotionEvent e);

    boolean d(MotionEvent e);

    boolean a(MotionEvent e1, MotionEvent e2, MotionEvent e3);

    boolean b(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean c(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean d(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean e(MotionEvent e);

    boolean f(MotionEvent e);

    boolean g(MotionEvent e);

    boolean a(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean e(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean f(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean g(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean h(MotionEvent e);

    boolean i(MotionEvent e);

    void a(float scale);

    void c(MotionEvent e);

    void a(PointF focusPoint, MotionEvent e);

    /** A tap: the first down, the last up and whether it was a single tap. */
    void a(MotionEvent firstDown, MotionEvent lastUp, boolean isSingle);
}
