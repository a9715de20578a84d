package com.renvozo.library.mtpicturecollection.util;

public final class MathUtils {

    public static final MathUtils INSTANCE = new MathUtils();

    /**
     * Maps NaN to 0 so it cannot spread into later arithmetic or output.
     */
    public static float nanToZero(float v) {
        return Float.isNaN(v) ? 0 : v;
    }

    private MathUtils() {

    }

}
