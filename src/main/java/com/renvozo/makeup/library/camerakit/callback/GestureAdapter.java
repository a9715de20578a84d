/*
 * Implements every gesture callback with no behaviour: each boolean callback returns false and
 * each void callback does nothing. A subclass that overrides one callback keeps this no-op
 * behaviour for all the rest. Most callbacks share the letter names a to i and are told apart only
 * by their parameter lists.
 */
package com.renvozo.makeup.library.camerakit.callback;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.renvozo.library.camera.listener.GestureListener;
import com.renvozo.library.camera.listener.NodeHost;

public class GestureAdapter implements GestureListener {

    /**
     * a has five forms here, taking one event, two events, three events, two events with two
     * floats, or a single float. An override must match both the name and the parameter list to
     * replace the intended one.
     */
    @Override
    public boolean a(MotionEvent e) {
        return false;
    }

    @Override
    public void b() {
    }

    @Override
    public boolean a(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    /**
     * This no-argument a returns a boolean, while the no-argument b above is void.
     */
    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean b(MotionEvent e) {
        return false;
    }

    @Override
    public boolean d(MotionEvent e) {
        return false;
    }

    @Override
    public boolean a(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        return false;
    }

    /**
     * Six callbacks, a to g but not d, take two events and two distances. They differ only by
     * letter, so a misnamed override would silently replace the wrong gesture.
     */
    @Override
    public boolean b(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean c(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean d(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean e(MotionEvent e) {
        return false;
    }

    @Override
    public boolean f(MotionEvent e) {
        return false;
    }

    @Override
    public boolean g(MotionEvent e1) {
        return false;
    }

    @Override
    public boolean a(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean e(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean f(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean g(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean h(MotionEvent e) {
        return false;
    }

    @Override
    public boolean i(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void a(float scaleX) {

    }

    /**
     * Gesture errors are ignored.
     */
    @Override
    public void a(NodeHost reason) {

    }

    @Override
    public void c(MotionEvent motionEvent) {

    }

    @Override
    public void a(PointF focusPoint, MotionEvent motionEvent) {

    }

    /**
     * The boolean flag is ignored along with both events.
     */
    @Override
    public void a(MotionEvent motionEvent, MotionEvent motionEvent1, boolean state) {

    }
}
