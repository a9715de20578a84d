/*
 * Computes touch-gesture geometry: distances, midpoints and angles, either between the first two
 * pointers of a MotionEvent or between given points, plus the rotation needed to snap an angle to
 * the nearest right angle. Angles are in degrees from Math.atan2, in the range -180 to 180, with y
 * growing downward on screen. The MotionEvent helpers fall back to fixed results when the event
 * has fewer than two pointers.
 */
package com.renvozo.makeupcore.util;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 触摸手势计算工具
 */
public class TouchGeometryUtil {
    /**
     * 获取指定角度与标准旋转位置（0, 90, 180, 270, 360）之间的差值
     *
     * @param currentAngle 当前角度
     * @return 返回当前角度与标准旋转角之间的差值
     */
    public static float getSnapOffset(float currentAngle) {
        float snappedAngle;

        // Negative angles are shifted into 0..360 only once, so an angle below -360 stays negative
        // and reaches the snapped-0 branch; NaN matches no branch and returns 0. Example: -30
        // becomes 330, snaps to 360, offset 30; 100 snaps to 90, offset -10.
        if (currentAngle < 0) {
            currentAngle = 360 + currentAngle;
        }

        if (currentAngle >= 0 && currentAngle < 45) {
            snappedAngle = 0;
        } else if (currentAngle >= 45 && currentAngle < 135) {
            snappedAngle = 90;
        } else if (currentAngle >= 135 && currentAngle < 225) {
            snappedAngle = 180;
        } else if (currentAngle >= 225 && currentAngle < 315) {
            snappedAngle = 270;
        } else if (currentAngle >= 315) {
            snappedAngle = 360;
        } else if (currentAngle < 0) {
            snappedAngle = 0;
        } else {
            return 0;
        }

        return snappedAngle - currentAngle;
    }


    /**
     * 获取两个点从一个点到第二个点经过的角度
     *
     * @param fX 起始点x坐标
     * @param fY 起始点y坐标
     * @param sX 目标点x坐标
     * @param sY 目标点y坐标
     * @return 返回两个点从一个点到第二个点经过的角度
     */
    public static float getAngleBetweenPoints(float fX, float fY, float sX, float sY) {
        double angle = 0;
        try {
            // The delta is first minus second, so the angle is that of the direction from the
            // second point toward the first: first (0,0) and second (1,0) give 180, not 0.
            double deltaX = (fX - sX);
            double deltaY = (fY - sY);
            angle = Math.atan2(deltaY, deltaX);
            angle = Math.toDegrees(angle);
        } catch (Exception e) {

            return 0f;
        }
        return (float) angle;
    }


    /**
     * 获取两个触摸点之间的距离， 多点触摸
     *
     * @param event 触摸事件
     * @return 返回两个触摸点之间的距离
     */
    public static float getPointerSpan(MotionEvent event) {
        double span = 1;
        try {
            // getX(1) throws when there is only one pointer, and the span is then 1 rather than 0.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            span = Math.sqrt(x * x + y * y);
        } catch (Exception e) {

            return 1.0f;
        }
        return (float) span;
    }

    /**
     * 获取两个触摸点的中点，多点触摸
     *
     * @param midPoint 存放中点值
     * @param event    触摸事件
     */
    public static void computeMidpoint(PointF midPoint, MotionEvent event) {
        try {
            float x = (event.getX(0) + event.getX(1)) / 2;
            float y = (event.getY(0) + event.getY(1)) / 2;
            midPoint.set(x, y);
        } catch (Exception e) {
            // On failure midPoint keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * 计算两点间的距离
     *
     * @param x1 起始点x坐标
     * @param x2 目标点x坐标
     * @param y1 起始点y坐标
     * @param y2 目标点y坐标
     * @return 返回两点间的距离
     */
    public static float getPointDistance(float x1, float x2, float y1, float y2) {
        // Parameters are ordered x1, x2, y1, y2, not as two (x, y) pairs.
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 获取两个触摸点形成直线与水平方向之间的夹角
     *
     * @param event 触摸事件
     * @return 触摸点夹角值
     */
    public static float getPointerAngle(MotionEvent event) {
        double angle = 0;
        try {
            // Same orientation as getAngleBetweenPoints, with pointer 0 as the first point and
            // pointer 1 as the second; fewer than two pointers gives 0.
            double deltaX = (event.getX(0) - event.getX(1));
            double deltaY = (event.getY(0) - event.getY(1));
            angle = Math.atan2(deltaY, deltaX);
            angle = Math.toDegrees(angle);
        } catch (Exception e) {

            return 0f;
        }
        return (float) angle;
    }


}
