/*
 * Base for layers that draw and handle touches for one view of type T, which subclasses reach
 * through getView; the constructor refuses a null view with a NullPointerException.
 */
package com.renvozo.makeupeditor.widget.makeuplayer;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class BeautyMakeupLayer<T extends BeautyMakeupBaseView> {
    private T view;

    public BeautyMakeupLayer(T container) {
        if (container == null) {
            throw new NullPointerException("It's illegal to pass a null Container instance to " + getClass().getSimpleName() + ".");
        } else {
            view = container;
        }
    }

    public abstract void draw(Canvas canvas);

    public abstract void handleTouch(MotionEvent event);

    protected T getView() {
        return view;
    }
}
