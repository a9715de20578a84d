/*
 * Plays a one-shot favorite animation of two drawable bitmaps centered in the view: a background
 * that grows and fades early, and an icon that pops in, settles, holds and fades. An integer
 * ValueAnimator counts from 0 to 1800 over 1800 ms, so each animated value equals elapsed
 * milliseconds. The update listener turns that value into a matrix, an alpha and a visibility flag
 * for each bitmap, then invalidates so onDraw paints whichever bitmaps the current frame enables.
 * Callers drive it through start, stop and isRunning.
 */
package com.renvozo.makeupeditor.material.thememakeup.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeupeditor.R;

public class FavoriteAnimationView extends View {
    private ValueAnimator animator = null;

    private Bitmap iconBitmap;
    private Matrix iconMatrix;
    private Paint iconPaint;
    private int iconWidth;
    private int iconHeight;
    private Bitmap backgroundBitmap;
    private Matrix backgroundMatrix;
    private Paint backgroundPaint;
    private int backgroundWidth;
    private int backgroundHeight;

    /**
     * Every frame is rebuilt from scratch. The matrices are reset because post-transforms
     * accumulate, and both flags are cleared so a bitmap outside its time window is not drawn.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (animation == null) return;

            iconMatrix.reset();
            backgroundMatrix.reset();
            iconVisible = false;
            backgroundVisible = false;

            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();
            float centerX = viewWidth / 2f;
            float centerY = viewHeight / 2f;

            // If the animated value is not an Integer, or reading it throws, progress stays 0,
            // which yields the first background frame at scale 0.
            int progress = 0;
            try {
                Object object = animation.getAnimatedValue();
                if (object instanceof Integer) progress = (int) object;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The icon window runs from 350 up to but not including 1800, so a value of exactly
            // 1800 falls outside both windows and that frame draws nothing.
            if (350 <= progress && progress < 1800) {

                float scale = 1f;
                iconPaint.setAlpha(255);

                // Example: progress 600 gives a scale of (600-350)/500*1.2 = 0.6, and the scale
                // peaks at 1.2 at progress 850. Between 1000 and 1600 the scale keeps its initial
                // value of 1 with full alpha.
                if (progress <= 850) {
                    // 0.35 秒时，图标开始显示，显示动画 0.5s 时长
                    scale = (progress - 350) / 500f * 1.2f;
                } else if (progress <= 1000) {
                    // 图标开始抖动, 抖动时长 0.15s， scale 从 1.2 变到 1.0
                    scale = 1.2f - (progress - 850f) / 150f * (1.2f - 1.0f);
                } else if (progress <= 1600) {
                    // 图标停留时长 0.6s
                } else {
                    // 图标消失时间 0.2s
                    float alpha = (1.0f - (progress - 1600f) / 200f);
                    // Example: progress 1700 gives an alpha factor of 0.5, so the paint alpha is
                    // 127.
                    iconPaint.setAlpha((int) (255 * alpha));
                }

                // Translating first puts the bitmap's top-left where the bitmap is centered, and
                // scaling about the view center then keeps it centered. Scaling before translating
                // would pull it off center whenever the scale is not 1.
                iconMatrix.postTranslate((viewWidth - iconWidth) / 2f, (viewHeight - iconHeight) / 2f);
                iconMatrix.postScale(scale, scale, centerX, centerY);

                iconVisible = true;
            }

            // The background window covers progress 0 to 699, and its scale rises linearly from 0
            // to 1 over 700 ms; progress 350 gives a scale of 0.5.
            if (0 <= progress && progress < 700) {

                float scale = progress / 700f;
                backgroundMatrix.postTranslate((viewWidth - backgroundWidth) / 2f, (viewHeight - backgroundHeight) / 2f);
                backgroundMatrix.postScale(scale, scale, centerX, centerY);

                if (progress < 500) {
                    backgroundPaint.setAlpha(255);
                } else {
                    // The fade runs from progress 500 to 700. Progress 600 gives (1 - 100/200) *
                    // 255 = 127.
                    int alpha = (int) ((1.0f - (progress - 500) / 200f) * 255);
                    backgroundPaint.setAlpha(alpha);
                }

                backgroundVisible = true;
            }

            invalidate();
        }
    };

    private boolean iconVisible;
    private boolean backgroundVisible;

    public FavoriteAnimationView(Context context) {
        this(context, null);
    }

    public FavoriteAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both bitmaps are decoded once and their sizes are cached, so the listener can center
        // them on each frame without querying the bitmaps.
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme_makeup_favorite_anim_ic);
        iconMatrix = new Matrix();
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconWidth = iconBitmap.getWidth();
        iconHeight = iconBitmap.getHeight();

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme_makeup_favorite_anim_bg);
        backgroundMatrix = new Matrix();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundWidth = backgroundBitmap.getWidth();
        backgroundHeight = backgroundBitmap.getHeight();

        initAnimator();

        iconVisible = false;
        backgroundVisible = false;

        setClickable(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    private void initAnimator() {
        animator = ValueAnimator.ofInt(0, 1800);
        animator.setDuration(1800);
        animator.addUpdateListener(updateListener);
    }

    /**
     * A call made while the animation runs is ignored, so it never restarts midway. The view is
     * made visible before the animator starts.
     */
    public void start() {
        if ((animator != null) && animator.isRunning()) return;
        if (animator == null) initAnimator();

        setVisibility(View.VISIBLE);
        animator.start();
    }

    public void stop() {
        if ((animator != null) && animator.isRunning()) {
            animator.cancel();
        }
    }

    public boolean isRunning() {
        return animator == null ? false : animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first so the icon lands on top of it.
        if (backgroundVisible && BitmapUtils.isAvailable(backgroundBitmap)) {
            canvas.drawBitmap(backgroundBitmap, backgroundMatrix, backgroundPaint);
        }
        if (iconVisible && BitmapUtils.isAvailable(iconBitmap)) {
            canvas.drawBitmap(iconBitmap, iconMatrix, iconPaint);
        }
    }
}
