/*
 * Scales defaultPercent by local/70, truncates and clamps to 0–100: local 35, default 80 gives 40.
 */
package com.renvozo.makeupeditor.material;

public class IntensityScale {

    public static int toPercent(int local, int defaultPercent) {
        int result = (int) (defaultPercent * (local * 1.0f / 70));
        if (result > 100) {
            result = 100;
        }
        if (result < 0) {
            result = 0;
        }
        return result;
    }

}
