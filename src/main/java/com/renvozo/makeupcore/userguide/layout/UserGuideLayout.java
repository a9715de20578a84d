/*
 * Draws a full-size mask over its area, lets each child's GuideTarget highlight paint onto it, and
 * places each child beside its target's anchor. Children added through addGuideView carry their
 * GuideTarget in the view tag, and drawing and layout both read that tag. onMeasure measures the
 * children, and onLayout turns the gravity and margins in UserGuideLayout.LayoutParams into a rect
 * around the anchor that the highlight returns. onDraw paints the mask on an offscreen layer and
 * lets each highlight draw on it. It then composites the layer and draws each highlight's
 * above-mask content.
 */
package com.renvozo.makeupcore.userguide.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class UserGuideLayout extends ViewGroup {

    /**
     * Filled over the whole layer before any highlight draws; it stays 0 until setMaskColor is
     * called.
     */
    private int                   maskColor;
    /**
     * Scratch rect reused by onLayout for every child and cleared before each one.
     */
    private Rect                  tempRect = new Rect();

    public UserGuideLayout(Context context) {
        super(context);
        init();
    }

    public UserGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default, so without this the mask would never be painted.
        setWillNotDraw(false);
    }

    private void drawMask(Canvas canvas) {
        // Before the first measure the size is zero, and a zero-sized layer has nothing to draw.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        // The offscreen layer makes whatever drawOnMask paints combine only with the mask color
        // before the result reaches the canvas at restoreToCount.
        int layerId = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.drawColor(maskColor);

        final int childCount = getChildCount();

        // 在蒙版图层上绘制各目标的高亮区域
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            // Only children whose tag is a GuideTarget take part; any other child is skipped here
            // and in onLayout.
            Object object = child.getTag();
            if (object instanceof GuideTarget) {
                final GuideTarget guideTarget = (GuideTarget) object;
                if (guideTarget.highlight != null) {
                    guideTarget.highlight.drawOnMask(canvas, guideTarget.region);
                }
            }
        }

        // 将蒙版图层合成到画布
        canvas.restoreToCount(layerId);

        // 在蒙版之上绘制各目标的附加内容
        for (int i = 0; i < childCount; i++) {
            // This second pass runs after the layer is restored, so its drawing lands over the
            // composited mask and is not blended into it.
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            Object object = child.getTag();
            if (object instanceof GuideTarget) {
                final GuideTarget guideTarget = (GuideTarget) object;
                if (guideTarget.highlight != null) {
                    guideTarget.highlight.drawAboveMask(canvas, guideTarget.region);
                }
            }
        }
    }

    /**
     * Sets only left and right: 32 aligns with the anchor's left edge, 64 with its right edge, and
     * anything else centers. For example, an anchor at left 100 with width 200 and a view 80 wide
     * gives (200-80)>>1=60 and 140, then 160..240 after the offset.
     */
    private void positionHorizontally(View view, int gravity, Rect viewRect, Rect anchorRect) {
        switch (gravity) {
        case 32:
            // 与锚点左边对齐
            viewRect.left = anchorRect.left;
            viewRect.right = viewRect.left + view.getMeasuredWidth();
            break;
        case 64:
            // 与锚点右边对齐
            viewRect.right = anchorRect.right;
            viewRect.left = viewRect.right - view.getMeasuredWidth();
            break;
        default:
            // 水平居中于锚点
            viewRect.left = (anchorRect.width() - view.getMeasuredWidth()) >> 1;
            viewRect.right = (anchorRect.width() + view.getMeasuredWidth()) >> 1;

            viewRect.offset(anchorRect.left, 0);
            return;
        }
        viewRect.offset(0, 0);
    }

    /**
     * Mirrors positionHorizontally on the vertical axis, setting only top and bottom from the
     * anchor's top, bottom or center.
     */
    private void positionVertically(View view, int gravity, Rect viewRect, Rect anchorRect) {
        switch (gravity) {
        case 32:
            // 与锚点顶边对齐
            viewRect.top = anchorRect.top;
            viewRect.bottom = viewRect.top + view.getMeasuredHeight();
            break;
        case 64:
            // 与锚点底边对齐
            viewRect.bottom = anchorRect.bottom;
            viewRect.top = viewRect.bottom - view.getMeasuredHeight();
            break;
        default:
            // 垂直居中于锚点
            viewRect.top = (anchorRect.height() - view.getMeasuredHeight()) >> 1;
            viewRect.bottom = (anchorRect.height() + view.getMeasuredHeight()) >> 1;
            viewRect.offset(0, anchorRect.top);
            return;
        }
        viewRect.offset(0, 0);
    }

    /**
     * The tag drives both drawing and layout, so replacing it elsewhere removes the child from
     * both. The params must be UserGuideLayout.LayoutParams, because onLayout casts them.
     */
    public void addGuideView(View view, ViewGroup.LayoutParams layoutParams, GuideTarget target) {
        view.setTag(target);
        addView(view, layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawMask(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            // Throws ClassCastException if the child was added with any other LayoutParams type.
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (layoutParams == null) {
                continue;
            }

            Object object = child.getTag();
            if (object instanceof GuideTarget) {
                final GuideTarget guideTarget = (GuideTarget) object;
                if (guideTarget.highlight != null && guideTarget.anchorRect != null && !guideTarget.anchorRect.isEmpty()) {

                    // The child is placed against the rect returned by the highlight, not against
                    // the raw anchorRect.
                    Rect anchorRect = guideTarget.highlight.getAnchorRect(guideTarget.anchorRect);

                    tempRect.setEmpty();

                    // 低 5 位为相对锚点的位置，32/64 为对齐方式
                    int horizontalGravity = layoutParams.gravity & 0x1f;
                    int verticalGravity = layoutParams.gravity & 0x60;

                    switch (horizontalGravity) {
                    case 1:
                        // 锚点左侧
                        tempRect.right = anchorRect.left;
                        tempRect.left = tempRect.right - child.getMeasuredWidth();
                        // On the left or right side, the 0x60 bits choose top, bottom or centered
                        // alignment.
                        positionVertically(child, verticalGravity, tempRect, anchorRect);
                        break;
                    case 4:
                        // 锚点右侧
                        tempRect.left = anchorRect.right;
                        tempRect.right = tempRect.left + child.getMeasuredWidth();
                        positionVertically(child, verticalGravity, tempRect, anchorRect);
                        break;
                    case 2:
                        // 锚点上方
                        tempRect.bottom = anchorRect.top;
                        tempRect.top = tempRect.bottom - child.getMeasuredHeight();
                        // Above or below the anchor, the same 0x60 bits choose the horizontal
                        // alignment.
                        positionHorizontally(child, verticalGravity, tempRect, anchorRect);
                        break;
                    case 8:
                        // 锚点下方
                        tempRect.top = anchorRect.bottom;
                        tempRect.bottom = tempRect.top + child.getMeasuredHeight();
                        positionHorizontally(child, verticalGravity, tempRect, anchorRect);
                        break;
                    // A fixed combination that ignores the 0x60 bits entirely.
                    case 18:
                        // 锚点上方，左边对齐
                        tempRect.left = anchorRect.left;
                        tempRect.right = tempRect.left + child.getMeasuredWidth();
                        tempRect.bottom = anchorRect.top;
                        tempRect.top = tempRect.bottom - child.getMeasuredHeight();
                        break;
                    // Centers on both axes; the halves are computed relative to the anchor and
                    // then offset to its top-left corner.
                    case 16:
                        // 居中于锚点
                        tempRect.left = (anchorRect.width() - child.getMeasuredWidth()) >> 1;
                        tempRect.right = (anchorRect.width() + child.getMeasuredWidth()) >> 1;

                        tempRect.top = (anchorRect.height() - child.getMeasuredHeight()) >> 1;
                        tempRect.bottom = (anchorRect.height() + child.getMeasuredHeight()) >> 1;

                        tempRect.offset(anchorRect.left, anchorRect.top);

                        break;
                    // Any other value leaves tempRect at 0,0,0,0, so the child is laid out with
                    // zero size at the margin offset.
                    default:
                        break;
                    }

                    // 偏移
                    int offsetLeft = layoutParams.leftMargin - layoutParams.rightMargin;
                    int offsetTop = layoutParams.topMargin - layoutParams.bottomMargin;
                    tempRect.offset(offsetLeft, offsetTop);

                    // The result is in this layout's own coordinates, so anchor rects must be
                    // expressed in that space.
                    child.layout(tempRect.left, tempRect.top,
                            tempRect.right, tempRect.bottom);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this group's own size from the specs before the children are measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            // Measured against this group's specs without subtracting margins; the margins only
            // shift the child in onLayout.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * 16 makes onLayout center the child on its anchor, with 0 for the alignment bits.
         */
        public int gravity = 16;

        /**
         * gravity is not read from the attributes, so it stays 16.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

    }
}
