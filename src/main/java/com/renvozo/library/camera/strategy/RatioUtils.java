/*
 * Reports whether two aspect ratios differ by strictly less than 0.05.
 */
package com.renvozo.library.camera.strategy;

public class RatioUtils {

    public static boolean isRatioClose(float ratio1, float ratio2) {
        float diff = Math.abs(ratio1 - ratio2);
        return diff < 0.05f;
    }


}
