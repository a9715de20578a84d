package com.renvozo.makeupselfie.camera.customconcrete;

/**
 * Whether the custom makeup list must be reloaded, e.g. after a favourite was removed.
 */
public final class CustomConcreteState {

    private static volatile boolean needRefresh;

    private CustomConcreteState() {
    }

    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public static boolean isNeedRefresh() {
        return needRefresh;
    }
}
