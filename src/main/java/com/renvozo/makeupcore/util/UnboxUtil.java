/*
 * Converts boxed numbers and booleans to primitives, substituting 0, false or a caller-supplied
 * default when the box is null, so that unboxing never throws NullPointerException.
 */
package com.renvozo.makeupcore.util;

public class UnboxUtil {
    /**
     * 防止NPE
     * Float类型自动拆箱成float，如果为null，默认返回指定的值
     */
    public static float unboxFloat(Float aFloat, float aDefaultValue) {
        return aFloat == null ? aDefaultValue : aFloat;
    }

    /**
     * Integer类型自动拆箱成int，如果为null，默认返回0
     */
    public static int unboxInt(Integer aInteger) {
        return aInteger == null ? 0 : aInteger;
    }

    /**
     * Integer类型自动拆箱成int，如果为null，默认返回指定的值
     */
    public static int unboxIntOrDefault(Integer aInteger, int aDefaultValue) {
        return (aInteger == null ? aDefaultValue : aInteger);
    }

    /**
     * Gives the same result as unboxIntOrDefault, to which it delegates.
     */
    public static int unboxIntOrFallback(Integer aInteger, int aFallbackValue) {
        return unboxIntOrDefault(aInteger, aFallbackValue);
    }

    /**
     * Long 类型拆箱成long，如果为null默认返回0
     */
    public static long unboxLong(Long aLong) {
        return aLong == null ? 0 : aLong;
    }

    /**
     * Long 类型拆箱成long，如果为null默认返回value
     */
    public static long unboxLongOrDefault(Long aLong, int aDefaultVal) {
        // The default is an int widened to long, so defaults beyond the int range cannot be
        // passed.
        return aLong == null ? aDefaultVal : aLong;
    }


    public static boolean unboxBoolean(Boolean b){
        return b == null ? false : b;
    }

    public static boolean unboxBooleanOrDefault(Boolean b, boolean aDefault) {
        return b == null ? aDefault : b;
    }
}
