// Stand-in for the maker's GL library (library.opengl): the GL debug switch.
package com.renvozo.makeup.library.opengl.util;

/**
 * Switches GL error logging of {@link GLHelper#checkGlError} on or off.
 */
public class GlDebugHelper {

    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
