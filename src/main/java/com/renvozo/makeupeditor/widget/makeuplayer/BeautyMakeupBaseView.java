/*
 * Shows one bitmap inside a fit area of the view through imageMatrix, and animates moves, zooms
 * and rotations of it. onSizeChanged sizes the fit area and calls initImageMatrix to centre the
 * bitmap. zoomToRect, rotateAndFit and setFitHeight plan a target on tempMatrix and pass it to
 * startTransformAnimation, which writes the end state into imageMatrix at once. drawImage then
 * rebuilds animMatrix from startMatrix each frame until the duration passes, and drawing and point
 * mapping use animMatrix meanwhile. A square magnifier follows the finger when enabled:
 * onTouchEvent records the touch, and clipGlassArea and drawGlassBorder place it.
 */
package com.renvozo.makeupeditor.widget.makeuplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.util.TouchGeometryUtil;

/**
 * @description 美妆图层基础View,用于处理图片的变换动画, 透视放大镜等效果
 *
 * 1.实现图片的缩放、移动、旋转<br/>
 */
public class BeautyMakeupBaseView extends View {

    /**
     * Anti-aliased, bitmap-filtering paint from initPaint, used for both the image and the blurred
     * background.
     */
    protected Paint paint;
    protected float translateX = 0, translateY = 0;
    protected PointF pivot = new PointF();
    protected float scaleFactor = 1.0f;
    protected float rotationOffset = 0;
    protected int mode = 0;
    protected boolean supportRotary = false; // 是否支持旋转

    /**
     * Filled only by zoomToRect and rotateAndFit, from the bounding box of the planned transform,
     * before the edge correction is computed.
     */
    protected float boundWidth, boundHeight; // 图片显示区域的宽高
    /**
     * Left and top of that box measured from the fit area's origin, so a positive value means a
     * gap before the fit area's edge.
     */
    private float boundLeft, boundTop;

    private float bitmapWidth, bitmapHeight;
    private float viewWidth, viewHeight; // view大小
    /**
     * Refreshed by refreshBounds as on-screen width over bitmap width, e.g. a 2000 px bitmap drawn
     * 540 px wide gives 0.27.
     */
    private float bitmapScale = 1.0f; // 图片缩放比例
    /**
     * Set by initImageMatrix and used by rotateAndFit as the reference angle that the current
     * diagonal is compared against.
     */
    private float rotation; // 图片对角线的角度
    private PointF bitmapCenter = new PointF(); // 图片中心点
    /**
     * Point onto which rotateAndFit moves the image centre and zoomToRect moves the zoomed rect
     * centre.
     */
    private PointF targetCenter = new PointF(); // 有效显示区域的中心点
    /**
     * onSizeChanged sets these to the whole view, or keeps the height/width ratio when
     * aspectLocked; while either is zero initImageMatrix does nothing.
     */
    private float fitWidth = 0, fitHeight = 0; // 有效显示区域的大小
    /**
     * Added to fit-area coordinates to place the fit area within the view.
     */
    private PointF offset = new PointF(); // 有效显示区域的偏移

    /**
     * Holds the end state of any animation as soon as it starts, so it is ahead of what is drawn
     * while animating.
     */
    protected Matrix imageMatrix = new Matrix(); // 图片最终变化的matrix
    /**
     * Scratch matrix for planning a transform in zoomToRect and rotateAndFit without touching
     * imageMatrix.
     */
    protected Matrix tempMatrix = new Matrix(); // 图片中变换的矩阵
    private float minMoveDistance = 10;
    private Bitmap displayBitmap; // 需要显示的叠加的bitmap
    /**
     * Makes onSizeChanged run its setup on the first call even if the size matches the zero
     * defaults, and limits onSizeReady to one call.
     */
    private boolean sizeInitialized = false; // 是否获取过有效的layout尺寸
    protected boolean fitByWidth = true; // 根据宽度或高度适配图片
    /**
     * Set by setFitHeight; makes onSizeChanged keep the fit area's height/width ratio instead of
     * filling the view.
     */
    private boolean aspectLocked = false; // 是否固定有效显示区域的宽高比
    protected boolean layoutReady = false; // 是否布局完成标志
    public boolean animating = false; // 图片动画标志
    /**
     * Rebuilt from startMatrix on every animated frame in drawImage and reset when the animation
     * ends.
     */
    public Matrix animMatrix = new Matrix();
    public Matrix startMatrix = new Matrix();
    /**
     * Fit-area size over current image bounds in the tighter dimension: above 1 the image is
     * smaller than the fit area, below 1 it overflows.
     */
    protected float scale = 1.0f; // 实际的缩放比例
    /**
     * Cap on on-screen size over bitmap size in zoomToRect and on overflow in rotateAndFit;
     * initImageMatrix raises it when the fit scale alone is larger.
     */
    private float maxScale = 8; // 最大放大倍数
    /**
     * Set for the length of a transform animation; cleared in finishAnimation or by a zoomToRect
     * that needs no animation.
     */
    public boolean locked = false; // 滑动操作锁定状态

    //动画相关
    private long animStartTime = -1; // 图片动画开始时间
    /**
     * Milliseconds; finishAnimation restores 300, so a value from setAnimationTime lasts only
     * until the current or next animation finishes.
     */
    private long animationTime = 300; // 图片动画时长
    /**
     * Per-millisecond rates: pixels for translation, scale growth (1 marks no scaling), and
     * degrees.
     */
    private float animDx, animDy, animScalePerMs, animRotatePerMs; // 图片动画

    /**
     * Bitmap-space diagonal corners (0,0) and (width,height); mapping both gives the image's
     * on-screen box. imageCorner is set only by initImageMatrix.
     */
    private PointF imageOrigin = new PointF(0, 0); // 图片的原点
    private PointF mappedOrigin = new PointF(0, 0);
    private PointF imageCorner = new PointF(0, 0); // 图片对角点
    private PointF mappedCorner = new PointF(0, 0);
    /**
     * Scratch bounding box of the two mapped corners, shared by several methods.
     */
    private PointF mappedMin = new PointF(0, 0);
    private PointF mappedMax = new PointF(0, 0);

    /**
     * Marks an animation with a non-zero angle, so finishAnimation calls onAnimationEnd only for
     * those.
     */
    private boolean rotating = false;

    private BeautyMakeupViewListener listener; // 美妆view Listener

    // 透视放大镜 相关
    protected boolean supportGlass = false;
    /**
     * Half the side of the square magnifier, 65.5 dp in pixels.
     */
    private int glassRadius; // 透视镜边框半径
    /**
     * True from ACTION_DOWN until an up, cancel or second finger; the magnifier clips only while
     * true.
     */
    private boolean touching = false;
    private PointF touchPoint = new PointF();
    private PointF glassPoint = new PointF();
    private Paint glassPaint;
    /**
     * The plain rect is the top-left square of side 2*glassRadius from setIsSupportGlass; the edge
     * rect is the top-right square, made on first use.
     */
    private RectF glassClipRect, glassClipRectEdge; // 放大镜的裁切区域
    private RectF glassDrawRect; // 放大镜边框，绘制用
    private float glassStrokeWidth = 0f; // 放大镜边框线的宽度

    // 透视放大镜 结束

    // 背景模糊图层相关
    private Bitmap backBlurBitmap;
    /**
     * When false, drawImage still advances and ends animations but does not draw the bitmap.
     */
    private boolean needDrawBase = true;
    /**
     * Zero turns off the whole background pass in onDraw, blurred bitmap included.
     */
    private int backgroundColor = 0;
    private Rect backBlurRect = new Rect();
    // 背景模糊图层结束

    public BeautyMakeupBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public BeautyMakeupBaseView(Context context) {
        super(context);
        initPaint(context);
    }

    /**
     * @description 根据当前矩阵更新图片的显示边界和缩放比例
     */
    public void refreshBounds() {
        // 获取Bitmap映射后的边界
        mapPoint(imageOrigin, mappedOrigin);
        // Only the two diagonal corners are mapped, so after a rotation the box is built from
        // those two points, not all four corners.
        mapPoint(imageCorner, mappedCorner);

        mappedMin.set(Math.min(mappedOrigin.x, mappedCorner.x), Math.min(mappedOrigin.y, mappedCorner.y));
        // Example: an image drawn 540x720 in a 1080x1440 fit area gives scale 2; a 2000 px wide
        // bitmap drawn 540 wide gives bitmapScale 0.27.
        mappedMax.set(Math.max(mappedOrigin.x, mappedCorner.x), Math.max(mappedOrigin.y, mappedCorner.y));

        // 获取缩放后比例
        scale = Math.min((1.0f * fitWidth) / (mappedMax.x - mappedMin.x),
                (1.0f * fitHeight) / (mappedMax.y - mappedMin.y));

        // 获取图片实际缩放比例
        bitmapScale = ((mappedMax.x - mappedMin.x) * 1.0f) / bitmapWidth;
    }


    /**
     * Runs from both constructors; glassRadius is fixed here from display density.
     */
    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        glassRadius = DeviceUtils.dipToPx(context, 65.5f);
    }

    /**
     * @description 将屏幕上的点转换为Bitmap上的点
     * @param point 屏幕上的点
     * @return 图片上的点，不在图片范围内时返回null
     */
    public PointF screenToImagePoint(PointF point) {
        // A null point or an unusable bitmap gives null.
        PointF ret = new PointF();
        if (point != null && BitmapUtils.isAvailableBitmap(displayBitmap)) {
            float[] xy = new float[]{point.x, point.y};
            Matrix inverse = new Matrix();
            // Inverts the matrix being drawn, so points map to the bitmap correctly mid-animation.
            if (animating) {
                animMatrix.invert(inverse);
            } else {
                imageMatrix.invert(inverse);
            }
            inverse.mapPoints(xy);
            ret.set(xy[0], xy[1]);
            // Points exactly on the bitmap's edges count as inside.
            if (ret.x < 0 || ret.y < 0 || ret.y > displayBitmap.getHeight() || ret.x > displayBitmap.getWidth()) {
                return null;
            }
            return ret;
        }
        return null;
    }

    /**
     * @description 图片动画
     * @param dx 横向位移
     * @param dy 纵向位移
     * @param scale 缩放比例
     * @param angle 角度
     * @param pivotX 枢轴点横坐标
     * @param pivotY 枢轴点纵坐标
     */
    public void startTransformAnimation(final float dx, final float dy, final float scale, final float angle, final float pivotX, final float pivotY) {
        // A call with no move, no scaling and no rotation does nothing, leaving locked and
        // animating as they were.
        if (dx != 0 || dy != 0 || scale != 1 || angle != 0) {
            // Rates spread the change over animationTime: dx 150 over 300 ms gives 0.5 px/ms;
            // scale 2 gives 1/300 per ms, so the frame scale at 150 ms is 1.5.
            animDx = 1f * dx / animationTime;
            animDy = 1f * dy / animationTime;
            // 1 is the marker drawImage checks to skip scaling.
            animScalePerMs = 1;
            if (scale != 1) {
                animScalePerMs = 1f * (scale - 1) / animationTime;
            }

            animRotatePerMs = 0;
            if (angle != 0) {
                rotating = true;
                animRotatePerMs = 1f * angle / animationTime;
            }
            // startMatrix keeps the pre-animation transform each frame starts from; imageMatrix
            // then jumps straight to the end state below.
            startMatrix.set(imageMatrix);
            locked = true;
            animating = true;
            animStartTime = System.currentTimeMillis();
            // 执行图片变化
            imageMatrix.postRotate(angle, pivotX, pivotY);
            imageMatrix.postScale(scale, scale, pivotX, pivotY);
            imageMatrix.postTranslate(dx, dy);
        }
    }

    /**
     * Each animated frame restarts from startMatrix, applies the elapsed share of the move, and
     * invalidates to request the next frame.
     */
    private void drawImage(Canvas canvas, boolean drawBase) {
        if (animating) {
            animMatrix.set(startMatrix);
            long ts = System.currentTimeMillis() - animStartTime;
            // Once the duration has passed, finishAnimation ends it and, when drawing, control
            // falls through to draw with imageMatrix, which already holds the end state.
            if (ts > animationTime) {
                finishAnimation();
                if (!drawBase) {
                    return;
                }
            } else {
                if (animScalePerMs != 1) {
                    float scaleValue = 1 + ts * animScalePerMs;
                    animMatrix.postScale(scaleValue, scaleValue, bitmapCenter.x, bitmapCenter.y);
                }
                float dx = ts * animDx;
                float dy = ts * animDy;
                animMatrix.postTranslate(dx, dy);
                if (animRotatePerMs != 0) {
                    // Rotation pivots on the centre after this frame's translation.
                    animMatrix.postRotate(ts * animRotatePerMs, bitmapCenter.x + dx, bitmapCenter.y + dy);
                }
                if (drawBase) {
                    canvas.drawBitmap(displayBitmap, animMatrix, paint);
                }
                invalidate();
                return;
            }
        }
        if (drawBase) {
            canvas.drawBitmap(displayBitmap, imageMatrix, paint);
        }
    }

    /**
     * @description 图片动画完成
     */
    private void finishAnimation() {
        animating = false;
        locked = false;
        animMatrix.reset();
        startMatrix.reset();
        // Restores the default duration for the next animation.
        animationTime = 300;
        // rotating is cleared only when a listener exists; onAnimationEnd fires only after
        // animations with a non-zero angle.
        if (rotating) {
            if (listener != null) {
                rotating = false;
                listener.onAnimationEnd();
            }
        }
    }

    /**
     * @description 设置有效显示区域的高度
     * @param height 显示区域高度
     * @param autoFit true：自动居中，false：不居中
     */
    public void setFitHeight(float height, boolean autoFit) {
        // Locking the aspect makes later onSizeChanged calls keep this height relative to the
        // width.
        fitHeight = height;
        aspectLocked = true;
        targetCenter.set(fitWidth / 2 + offset.x, fitHeight / 2 + offset.y);
        if (autoFit) {
            // Snaps the rotation and scales the image to fill the new fit area, centred on
            // targetCenter.
            rotateAndFit(true, true, -1);
            invalidate();
        }
    }

    /**
     * @description 设置贴图Bitmap
     * @param bitmap 待显示的Bitmap
     * @param isCenter true:居中， false：偏移
     */
    public void setBitmap(Bitmap bitmap, boolean isCenter) {
        // Unusable bitmaps are ignored and the previous one stays.
        if (BitmapUtils.isAvailableBitmap(bitmap)) {
            this.displayBitmap = bitmap;
            if (isCenter) {
                // initImageMatrix returns early before the view has a size; onSizeChanged sets the
                // matrix up later because displayBitmap is then set.
                initImageMatrix();
            }
            invalidate();
        }
    }

    /**
     * @description 贴图坐标变换，得到屏幕上的对应点
     * @param src 原始点
     * @param dst 变换后点
     */
    public void mapPoint(PointF src, PointF dst) {
        // Null arguments leave dst untouched; while animating animMatrix is used, so results track
        // the frame on screen.
        if (src == null || dst == null) return;
        float[] xy = new float[]{src.x, src.y};
        if (animating) {
            animMatrix.mapPoints(xy);
        } else {
            imageMatrix.mapPoints(xy);
        }
        dst.set(xy[0], xy[1]);
    }

    /**
     * @description 贴图坐标变换，得到对应矩阵的有效点
     * @param src 原始点
     * @param dst 变换后点
     * @param matrix 变换对应矩阵
     */
    public void mapPointWithMatrix(PointF src, PointF dst, Matrix matrix) {
        if (src == null || dst == null || matrix == null) return;
        float[] xy = new float[]{src.x, src.y};
        matrix.mapPoints(xy);
        dst.set(xy[0], xy[1]);
    }

    /**
     * @description 将图片上的区域放大并移动到显示区域中心
     * @param rect 相对图片宽高的区域，会被改写为屏幕坐标
     */
    public void zoomToRect(RectF rect) {
        // Stops any running animation, whose end state imageMatrix already holds; rect is in
        // fractions of the bitmap, e.g. left 0.25 on a 2000 px bitmap becomes 500 before mapping
        // to screen.
        animating = false;
        if (rect == null) {
            return;
        }
        rect.left *= bitmapWidth;
        rect.right *= bitmapWidth;
        rect.top *= bitmapHeight;
        rect.bottom *= bitmapHeight;
        imageMatrix.mapRect(rect, rect);
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        // 让区域占显示区域的60%
        float zoomX = fitWidth * 0.6f / rect.width();
        // Zooms so the rect fills 60% of the fit area in its tighter dimension: fit 1000x1500 and
        // an on-screen rect 100x300 give 6 and 3, so zoom is 3.
        float zoom = fitHeight * 0.6f / rect.height();
        if (zoomX < zoom) {
            zoom = zoomX;
        }
        mapPoint(imageOrigin, mappedOrigin);
        mapPoint(imageCorner, mappedCorner);
        mappedMin.set(Math.min(mappedOrigin.x, mappedCorner.x), Math.min(mappedOrigin.y, mappedCorner.y));
        mappedMax.set(Math.max(mappedOrigin.x, mappedCorner.x), Math.max(mappedOrigin.y, mappedCorner.y));
        // 不超过最大放大倍数
        float currentScale = Math.min((mappedMax.x - mappedMin.x) / bitmapWidth * 1.0f,
                (mappedMax.y - mappedMin.y) / bitmapHeight * 1.0f);
        // currentScale is on-screen size over bitmap size; with currentScale 0.5 and zoom 20 the
        // product 10 exceeds 8, so zoom becomes 16.
        if (currentScale * zoom > maxScale) {
            zoom = maxScale / currentScale;
        }
        // bitmapCenter is set to the rect centre so drawImage's per-frame scaling uses the same
        // pivot as the final matrix.
        bitmapCenter.set(centerX, centerY);
        tempMatrix.set(imageMatrix);
        tempMatrix.postRotate(0, bitmapCenter.x, bitmapCenter.y);
        tempMatrix.postScale(zoom, zoom, centerX, centerY);
        float deltaX = targetCenter.x - centerX;
        float deltaY = targetCenter.y - centerY;
        // Moves the zoomed rect centre onto targetCenter.
        tempMatrix.postTranslate(deltaX, deltaY);
        mapPointWithMatrix(imageOrigin, mappedOrigin, tempMatrix);
        mapPointWithMatrix(imageCorner, mappedCorner, tempMatrix);
        mappedMin.set(Math.min(mappedOrigin.x, mappedCorner.x), Math.min(mappedOrigin.y, mappedCorner.y));
        mappedMax.set(Math.max(mappedOrigin.x, mappedCorner.x), Math.max(mappedOrigin.y, mappedCorner.y));

        // Animates only when the planned image overflows the fit area; otherwise it just unlocks
        // and nothing moves.
        if (Math.min((1.0f * fitWidth) / (mappedMax.x - mappedMin.x),
                (1.0f * fitHeight) / (mappedMax.y - mappedMin.y)) < 1.0f) {
            boundLeft = mappedMin.x - offset.x;
            boundTop = mappedMin.y - offset.y;
            boundHeight = mappedMax.y - mappedMin.y;
            boundWidth = mappedMax.x - mappedMin.x;

            // A gap at the left or top is closed by moving that edge to the fit origin; otherwise
            // a gap at the right or bottom is closed by moving that edge out to fitWidth or
            // fitHeight. A dimension smaller than the fit area is centred instead: left 20, width
            // 800, fit 1000 gives tx 80 and a left edge at 100.
            float tx, ty;
            if (boundLeft > 0) {
                if (!(boundTop < 0)) {
                    tx = -boundLeft;
                    ty = -boundTop;
                    if (boundHeight < fitHeight) {
                        ty = -(boundTop + (boundHeight - fitHeight) / 2.0f);
                    }
                    if (boundWidth < fitWidth) {
                        tx = -(boundLeft + (boundWidth - fitWidth) / 2.0f);
                    }
                } else {
                    tx = -boundLeft;
                    ty = Math.max(fitHeight - (boundTop + boundHeight), 0);
                    if (boundHeight < fitHeight) {
                        ty = -(boundTop + (boundHeight - fitHeight) / 2.0f);
                    }
                    if (boundWidth < fitWidth) {
                        tx = -(boundLeft + (boundWidth - fitWidth) / 2.0f);
                    }
                }
            } else {
                if (!(boundTop < 0)) {
                    tx = Math.max(fitWidth - (boundLeft + boundWidth), 0);
                    ty = -boundTop;
                    if (boundHeight < fitHeight) {
                        ty = -(boundTop + (boundHeight - fitHeight) / 2.0f);
                    }
                    if (boundWidth < fitWidth) {
                        tx = -(boundLeft + (boundWidth - fitWidth) / 2.0f);
                    }
                } else {
                    tx = Math.max(fitWidth - (boundLeft + boundWidth), 0);
                    ty = Math.max(fitHeight - (boundTop + boundHeight), 0);
                    if (boundHeight < fitHeight) {
                        ty = -(boundTop + (boundHeight - fitHeight) / 2.0f);
                    }
                    if (boundWidth < fitWidth) {
                        tx = -(boundLeft + (boundWidth - fitWidth) / 2.0f);
                    }
                }
            }
            // The edge correction is added to the centring move; rotation is zero and the pivot is
            // the rect centre.
            startTransformAnimation(tx + deltaX, ty + deltaY, zoom * 1.0f, 0, centerX, centerY);
        } else {
            locked = false;
        }
    }

    /**
     * Returns false and leaves the canvas alone unless the magnifier is on and a finger is down;
     * on true the canvas stays clipped and translated, so the caller's save and restore must bound
     * the effect.
     */
    protected boolean clipGlassArea(Canvas canvas) {
        if (glassClipRect != null && touching) {
            glassPoint.set(touchPoint.x, touchPoint.y);
            // glassPoint is the touch kept at least glassRadius from every view edge, so the
            // square around it stays inside the view.
            if (touchPoint.x < glassRadius) {
                glassPoint.x = glassRadius;
            }
            if (touchPoint.y < glassRadius) {
                glassPoint.y = glassRadius;
            }
            if (touchPoint.x > viewWidth - glassRadius) {
                glassPoint.x = viewWidth - glassRadius;
            }
            if (touchPoint.y > viewHeight - glassRadius) {
                glassPoint.y = viewHeight - glassRadius;
            }
            float translateX;
            // When the finger is over the top-left square, the magnifier moves to the top-right
            // square so the finger does not cover it.
            if (glassClipRect.contains(touchPoint.x, touchPoint.y)) {
                if (glassClipRectEdge == null) {
                    glassClipRectEdge = new RectF(viewWidth - 2 * glassRadius, 0, viewWidth, 2 * glassRadius);
                }
                canvas.clipRect(glassClipRectEdge);
                translateX = viewWidth - glassRadius;
            } else {
                canvas.clipRect(glassClipRect);
                translateX = glassRadius;
            }
            // Translates so glassPoint lands at the centre of the chosen square, showing the area
            // around the finger there.
            canvas.translate(translateX - glassPoint.x, glassRadius - glassPoint.y);
            return true;
        }
        return false;
    }

    /**
     * @description 贴图坐标放大
     * @param rectF 待缩放Rect
     * @return 缩放后的rect
     */
    public RectF scaleRectToImage(RectF rectF) {
        // Changes rectF in place: fractions of the bitmap size become screen coordinates through
        // imageMatrix, which holds the end state even mid-animation.
        float bw = getBitmapWidth();
        float bh = getBitmapHeight();
        rectF.left = rectF.left * bw;
        rectF.top = rectF.top * bh;
        rectF.right = rectF.right * bw;
        rectF.bottom = rectF.bottom * bh;
        imageMatrix.mapRect(rectF);
        return rectF;
    }



    /**
     * scale = min(vw / bw, vh / bh), 确保整个图形完全显示
     * tx = vw /2 - bw * scale / 2;
     * ty = vh / 2 - bh * scale / 2;
     * (tx ty) 是Bitmap被缩放后，图片向x轴和y轴平移的距离，使图片在有效显示区域居中
     */
    public void initImageMatrix() {
        // Needs a usable bitmap and non-zero view and fit sizes; otherwise the matrix and
        // layoutReady stay unchanged.
        if (!BitmapUtils.isAvailableBitmap(displayBitmap)) return;
        if (viewWidth == 0 || viewHeight == 0 || fitWidth == 0 || fitHeight == 0) {
            return;
        }

        imageMatrix.reset();
        bitmapWidth = displayBitmap.getWidth();
        bitmapHeight = displayBitmap.getHeight();
        // 记录图片对角线的角度
        rotation = TouchGeometryUtil.getAngleBetweenPoints(bitmapWidth, bitmapHeight, 0, 0);
        bitmapCenter.set(bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        imageCorner.set(bitmapWidth, bitmapHeight);

        float scaleX = 1.0f * fitWidth / bitmapWidth;
        float scaleY = 1.0f * fitHeight / bitmapHeight;

        targetCenter.set(fitWidth / 2 + offset.x, fitHeight / 2 + offset.y);
        // Example: fit 1080x1440 and bitmap 2160x2160 give scaleX 0.5 and scaleY 0.667, so scale
        // 0.5, fitByWidth true, tx 0 and ty 180, plus offset.
        fitByWidth = scaleX < scaleY;
        //执行图片缩放
        scale = Math.min(scaleX, scaleY);
        // A small bitmap can need more than maxScale just to fit; the cap is raised so later zoom
        // limits stay above the fit scale.
        if (scale > maxScale) {
            maxScale = scale;
        }
        imageMatrix.postScale(scale, scale);
        float tx = fitWidth / 2.0f - bitmapWidth * scale / 2.0f + offset.x;
        float ty = fitHeight / 2.0f - bitmapHeight * scale / 2.0f + offset.y;
        imageMatrix.postTranslate(tx, ty);
        layoutReady = true;
    }

    /**
     * @description 绘制放大镜边框
     * @param canvas 画布
     */
    protected void drawGlassBorder(Canvas canvas) {
        // The paint is created on the first call, so a stroke width set afterwards is not picked
        // up.
        if (glassPaint == null) {
            glassPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            glassPaint.setFilterBitmap(true);
            glassPaint.setColor(Color.WHITE);
            glassPaint.setStrokeWidth(glassStrokeWidth);
            glassPaint.setStyle(Paint.Style.STROKE);
        }
        if (glassDrawRect == null) {
            glassDrawRect = new RectF();
        }
        // Square of side 2*glassRadius around glassPoint from clipGlassArea; under that method's
        // translation it lines up with the clip square.
        glassDrawRect.set(glassPoint.x - glassRadius, glassPoint.y - glassRadius, glassPoint.x + glassRadius, glassPoint.y + glassRadius);
        canvas.drawRect(glassDrawRect, glassPaint);
    }

    /**
     * @description 旋转自适应调整图片
     * @param scaleFirst true：根据图片当前角度自动计算旋转角度，false：使用degrees
     * @param fit true：直接将图片居中适配显示区域
     * @param degrees 旋转角度
     */
    public void rotateAndFit(boolean scaleFirst, boolean fit, float degrees) {
        // Stops any running animation and plans from imageMatrix; bitmapCenter becomes the image's
        // current on-screen centre and is the pivot for the animated rotation and scaling.
        animating = false;
        float tx, ty;
        float scale;
        float angle;
        mapPoint(imageOrigin, mappedOrigin);
        mapPoint(imageCorner, mappedCorner);
        bitmapCenter.set((mappedOrigin.x + mappedCorner.x) / 2.0f, (mappedOrigin.y + mappedCorner.y) / 2.0f);

        if (scaleFirst) {
            // 以图片中心为原点，计算对角点连线的角度
            float currentAngle = TouchGeometryUtil.getAngleBetweenPoints(mappedCorner.x, mappedCorner.y, bitmapCenter.x, bitmapCenter.y);
            // 根据与初始角度的差值计算旋转角度
            currentAngle = TouchGeometryUtil.getSnapOffset(currentAngle - rotation);
            angle = currentAngle;
        } else {
            angle = degrees;
        }
        //执行图片旋转
        tempMatrix.set(imageMatrix);
        tempMatrix.postRotate(angle, bitmapCenter.x, bitmapCenter.y);

        mapPointWithMatrix(imageOrigin, mappedOrigin, tempMatrix);
        mapPointWithMatrix(imageCorner, mappedCorner, tempMatrix);
        mappedMin.set(Math.min(mappedOrigin.x, mappedCorner.x), Math.min(mappedOrigin.y, mappedCorner.y));
        mappedMax.set(Math.max(mappedOrigin.x, mappedCorner.x), Math.max(mappedOrigin.y, mappedCorner.y));

        // this.scale is fit over the rotated bounds; the local scale is the factor actually
        // animated.
        this.scale = Math.min((1.0f * fitWidth) / (mappedMax.x - mappedMin.x),
                (1.0f * fitHeight) / (mappedMax.y - mappedMin.y));

        // An overflowing image with fit false keeps its zoom, pulled back only past maxScale, and
        // has its edges clamped; otherwise it is centred and scaled to fill the fit area.
        if (!(this.scale >= 1.0f) && !fit) {
            float deltaX, deltaY;
            // Example: bounds ten times the fit area give this.scale 0.1; 1/0.1 = 10 is at least
            // 8, so scale 0.8 brings them back to eight times.
            if ((1.0f / this.scale) >= maxScale) {
                // 不超过最大放大倍数
                scale = maxScale * this.scale;
                tempMatrix.postScale(scale, scale, pivot.x, pivot.y);
                mapPointWithMatrix(imageOrigin, mappedOrigin, tempMatrix);
                mapPointWithMatrix(imageCorner, mappedCorner, tempMatrix);
                mappedMin.set(Math.min(mappedOrigin.x, mappedCorner.x), Math.min(mappedOrigin.y, mappedCorner.y));
                mappedMax.set(Math.max(mappedOrigin.x, mappedCorner.x), Math.max(mappedOrigin.y, mappedCorner.y));
                // deltaX and deltaY are how far that scaling about pivot moved the image centre;
                // they are added to the edge correction.
                deltaX = (mappedOrigin.x + mappedCorner.x) / 2.0f - bitmapCenter.x;
                deltaY = (mappedOrigin.y + mappedCorner.y) / 2.0f - bitmapCenter.y;
            } else {
                deltaX = 0;
                deltaY = 0;
                scale = 1.0f;
            }

            // Same edge correction as in zoomToRect, measured against the fit area.
            boundLeft = mappedMin.x - offset.x;
            boundTop = mappedMin.y - offset.y;
            boundHeight = mappedMax.y - mappedMin.y;
            boundWidth = mappedMax.x - mappedMin.x;

            if (boundLeft > 0) {
                if (!(boundTop < 0)) {
                    tx = -boundLeft;
                    ty = -boundTop;
                    if (boundHeight < fitHeight) {
                        ty = -(boundTop + (boundHeight - fitHeight) / 2.0f);
                    }
                    if (boundWidth < fitWidth) {
                        tx = -(boundLeft + (boundWidth - fitWidth) / 2.0f);
                    }
                } else {
                    tx = -boundLeft;
                    ty = Math.max(fitHeight - (boundTop + boundHeight), 0);
                    if (boundHeight < fitHeight) {
                        ty = -(boundTop + (boundHeight - fitHeight) / 2.0f);
                    }
                    if (boundWidth < fitWidth) {
                        tx = -(boundLeft + (boundWidth - fitWidth) / 2.0f);
                    }
                }

            } else {
                if (!(boundTop < 0)) {
                    tx = Math.max(fitWidth - (boundLeft + boundWidth), 0);
                    ty = -boundTop;
                    if (boundHeight < fitHeight) {
                        ty = -(boundTop + (boundHeight - fitHeight) / 2.0f);
                    }
                    if (boundWidth < fitWidth) {
                        tx = -(boundLeft + (boundWidth - fitWidth) / 2.0f);
                    }
                } else {
                    tx = Math.max(fitWidth - (boundLeft + boundWidth), 0);
                    ty = Math.max(fitHeight - (boundTop + boundHeight), 0);
                    if (boundHeight < fitHeight) {
                        ty = -(boundTop + (boundHeight - fitHeight) / 2.0f);
                    }
                    if (boundWidth < fitWidth) {
                        tx = -(boundLeft + (boundWidth - fitWidth) / 2.0f);
                    }
                }
            }

            tx += deltaX;
            ty += deltaY;

        } else {
            // 移动到显示区域中心
            tx = targetCenter.x - bitmapCenter.x;
            // Example: bounds 540x720 in a 1080x1440 fit area give scale 2, so the image grows to
            // fill it with its centre on targetCenter.
            ty = targetCenter.y - bitmapCenter.y;
            scale = this.scale;
        }
        startTransformAnimation(tx, ty, scale, angle, bitmapCenter.x, bitmapCenter.y);
    }

    /**
     * Snaps the rotation and keeps the current zoom, limited by maxScale, with edges clamped to
     * the fit area.
     */
    public void autoRotate() {
        rotateAndFit(true, false, -1);
    }

    /**
     * Afterwards onDraw and screenToImagePoint treat the view as having no bitmap.
     */
    public void recycleBitmap() {
        BitmapUtils.recycle(displayBitmap);
        displayBitmap = null;
    }

    public float getBitmapHeight() {
        // Prefers the size cached by initImageMatrix, then the live bitmap, else 0.
        if (bitmapHeight > 0.0) {
            return bitmapHeight;
        } else if (displayBitmap != null) {
            return displayBitmap.getHeight();
        } else {
            return 0.0f;
        }
    }

    public Matrix getBitmapMatrix() {
        // The matrix drawn this frame: animMatrix during an animation.
        if (animating) {
            return animMatrix;
        } else {
            return imageMatrix;
        }

    }

    public float getBitmapScale() {
        return bitmapScale;
    }

    public float getBitmapWidth() {
        if (bitmapWidth > 0.0) {
            return bitmapWidth;
        } else if (displayBitmap != null) {
            return displayBitmap.getWidth();
        } else {
            return 0.0f;
        }
    }

    public Bitmap getDisplayBitmap() {
        return displayBitmap;
    }

    public Matrix getImageInvertMatrix() {
        // Inverts imageMatrix, the end state, even while animating.
        Matrix invertMatrix = new Matrix();
        imageMatrix.invert(invertMatrix);
        return invertMatrix;
    }

    public float getMinMoveDis() {
        return minMoveDistance;
    }

    public float getScale() {
        return this.scale;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background pass only for a non-zero colour; a usable blurred bitmap replaces the flat
        // colour and is drawn 1:1 from its top-left view-sized region.
        if (backgroundColor != 0) {
            int count = canvas.save();
            if (BitmapUtils.isAvailableBitmap(backBlurBitmap)) {
                backBlurRect.set(0, 0, (int) viewWidth, (int) viewHeight);
                canvas.drawBitmap(backBlurBitmap, backBlurRect, backBlurRect, paint);
            } else {
                canvas.drawColor(backgroundColor);
            }
            canvas.restoreToCount(count);
        }

        if (!BitmapUtils.isAvailableBitmap(displayBitmap)) {
            return;
        }

        // refreshBounds runs after drawing so scale and bitmapScale match the frame just shown.
        this.drawImage(canvas, needDrawBase);
        this.refreshBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The first call always runs; later ones only on a real size change, and each run
        // re-centres any bitmap, dropping its zoom.
        if (!sizeInitialized || viewWidth != w || viewHeight != h) {
            viewWidth = w;
            viewHeight = h;

            if (fitWidth != 0 && fitHeight != 0 && aspectLocked) {
                // 保持原有显示区域的宽高比
                float ratio = (fitHeight * 1.0f) / fitWidth;
                fitWidth = viewWidth;
                fitHeight = fitWidth * ratio;
            } else {
                fitWidth = viewWidth;
                fitHeight = viewHeight;
            }

            if (displayBitmap != null) {
                initImageMatrix();
            }

            // onSizeReady fires only for the first size.
            if (listener != null && !sizeInitialized) {
                listener.onSizeReady();
            }
            sizeInitialized = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every branch returns false, so touches are never consumed here; only the magnifier state
        // is recorded.
        if (!supportGlass) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchPoint.set(event.getX(), event.getY());
                return false;

            // A second finger hides the magnifier like a lift or cancel.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                return false;

            case MotionEvent.ACTION_MOVE:
                touchPoint.set(event.getX(), event.getY());
                return false;

        }
        return false;
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setBackBlurBitmap(Bitmap backBlurBitmap) {
        this.backBlurBitmap = backBlurBitmap;
    }

    public void setBeautyMakeupViewListener(BeautyMakeupViewListener listener) {
        this.listener = listener;
    }

    public void setBitmapBackColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setIsNeedDrawBase(boolean drawBase) {
        this.needDrawBase = drawBase;
    }

    public void setIsSupportGlass(boolean supportGlass) {
        this.supportGlass = supportGlass;
        // The clip square and the 1.5 dp stroke width are made once and kept when the magnifier is
        // turned off and on.
        if (supportGlass) {
            if (glassClipRect == null) {
                glassClipRect = new RectF(0, 0, 2 * glassRadius, 2 * glassRadius);
            }
            if (glassStrokeWidth == 0) {
                glassStrokeWidth = 1.5f * DeviceUtils.getDensity(BaseApplication.getApplication());
            }
        }
    }

    public void setIsSupportRotary(boolean supportRotary) {
        this.supportRotary = supportRotary;
    }

    public void setLock(boolean lock) {
        this.locked = lock;
    }

    /**
     * onSizeReady follows the first layout size; onAnimationEnd follows an animation that rotated.
     */
    public interface BeautyMakeupViewListener {
        /**
         * 初始化大小后回调
         */
        void onSizeReady();

        /**
         * 图片旋转动画结束回调
         */
        void onAnimationEnd();
    }

}
