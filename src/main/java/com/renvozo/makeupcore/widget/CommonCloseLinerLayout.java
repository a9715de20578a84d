package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The close area of the app's popup dialogs: a tap on it, or (when enabled) a downward fling over
 * the dialog, asks the listener to close.
 */
public class CommonCloseLinerLayout extends LinearLayout {

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener mListener;
    private boolean mCanFlingDownClose;
    private final GestureDetector mGestureDetector;

    public CommonCloseLinerLayout(Context context) {
        this(context, null);
    }

    public CommonCloseLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mCanFlingDownClose && velocityY > Math.abs(velocityX) && velocityY > 1000) {
                    close();
                    return true;
                }
                return false;
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mListener = listener;
    }

    public void setCanFlingDownClose(boolean canFlingDownClose) {
        mCanFlingDownClose = canFlingDownClose;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCanFlingDownClose) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void close() {
        if (mListener != null) {
            mListener.onClose();
        }
    }
}
