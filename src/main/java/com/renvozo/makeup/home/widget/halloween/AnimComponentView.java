/*
 * Draws a stack of bitmap frames against an elapsed value that grows by 33 every 33 ms through
 * postDelayed until it reaches animDuration. Before start only looping frames are drawn. While
 * running, a frame is drawn if it loops or its ranges contain the elapsed value. After the end,
 * the target bitmap scaled to the view width replaces the frames if it is set, otherwise every
 * frame is drawn. An AnimationListener hears the start, each tick and the end.
 */
package com.renvozo.makeup.home.widget.halloween;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.makeup.app.MakeupApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnimComponentView extends View {

    private List<AnimFrame> frames = new ArrayList<>();
    private int animDuration = 300;

    private Paint paint = new Paint();
    private Matrix matrix;
    //已播放的时间
    private int elapsed;
    //如果设置了此目标图片，则在播放结束后在动画位置处显示此图片
    private Bitmap targetBitmap;

    public AnimComponentView(Context context) {
        this(context, null);
    }

    public AnimComponentView(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Replaces the paint created at the field, adding anti-aliasing and bitmap filtering.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        matrix = new Matrix();
        // The view has no size yet and the scale is 1, so the matrix stays identity.
        matrix.postScale(1, 1, getWidth() / 2, getHeight() / 2);
    }

    private void advanceFrame() {
        // Elapsed grows before the check: with a duration of 300, onFrame receives 33, 66 and so
        // on up to 297, nine calls, then 330 ends the run with onEnd.
        elapsed = elapsed + 33;
        postInvalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (elapsed < animDuration) {
                    if (animationListener != null) {
                        animationListener.onFrame(elapsed);
                    }
                    advanceFrame();
                } else {
                    if (animationListener != null) {
                        animationListener.onEnd();
                    }
                }
            }
        }, 33);
    }

    /**
     * 设置目标位置的图片，该图片将在播放完毕后显示
     */
    public void setTargetBitmapResourceId(int resId) {
        Resources resources = MakeupApplication.getInstance().getResources();
        targetBitmap = BitmapFactory.decodeResource(resources,resId);
    }

    public void start() {
        // A finished view is not running, so start can replay it from zero.
        if (isRunning()) {
            return;
        }
        if (animationListener != null) {
            animationListener.onStart();
        }
        elapsed = 0;
        advanceFrame();
    }

    /**
     * 添加多个动画帧
     */
    public void addFrames(AnimFrame... frames) {
        // Frames are drawn in the order added, so later ones paint over earlier ones.
        if (frames != null && frames.length > 0) {
            this.frames.addAll(Arrays.asList(frames));
        }
    }

    public boolean isRunning() {
        return elapsed > 0 && elapsed < animDuration;
    }

    public boolean isFinished() {
        return elapsed >= animDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRunning()) { //动画开始，开始绘制
            if (frames == null || frames.isEmpty()) {
                return;
            }
            for (AnimFrame frame : frames) {
                Bitmap bitmap = null;
                if ((bitmap = frame.getBitmap()) == null) {
                    continue;
                }
                if (frame.isLooping() || frame.inRange(elapsed)) {
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
            }
        } else if (isFinished()) {
            // With no frames nothing is drawn, even if a target bitmap is set.
            if (frames == null || frames.isEmpty()) {
                return;
            }
            // With width 540 and a target 1080 pixels wide the scale is 0.5; reset and setScale
            // overwrite the shared matrix that frame drawing also uses.
            if (targetBitmap != null) {
                matrix.reset();
                float scale = getWidth() * 1f / targetBitmap.getWidth();
                matrix.setScale(scale, scale);
                canvas.drawBitmap(targetBitmap,matrix,paint);
                return;
            }
            for (AnimFrame frame : frames) {
                Bitmap bitmap = null;
                if ((bitmap = frame.getBitmap()) == null) {
                    continue;
                }
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        } else {
            // Before the first start elapsed is 0, so only looping frames show.
            for (AnimFrame frame : frames) {
                Bitmap bitmap = null;
                if ((bitmap = frame.getBitmap()) == null) {
                    continue;
                }
                if (frame.isLooping()) {
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }


    public void setImageMatrix(Matrix matrix) {
        // An identity matrix is treated as null, and Matrix.set(null) resets to identity, so the
        // view only invalidates when the matrix actually changes.
        if (matrix != null && matrix.isIdentity()) {
            matrix = null;
        }

        if ((matrix == null && !this.matrix.isIdentity()) ||
                (matrix != null && !this.matrix.equals(matrix))) {
            this.matrix.set(matrix);
            invalidate();
        }
    }

    public interface AnimationListener {
        /**
         * 播放开始回调
         */
        void onStart();

        /**
         * 每播放一帧的回调
         */
        void onFrame(int elapsedFrame);

        /**
         * 播放结束的回调
         */
        void onEnd();
    }

    private AnimationListener animationListener;
}
