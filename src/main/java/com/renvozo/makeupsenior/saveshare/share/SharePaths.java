/*
 * Static holders for the last saved image path and its scaled share copy.
 */
package com.renvozo.makeupsenior.saveshare.share;

public class SharePaths {
    public static String savedPath;
    public static String scaledPath;
}
