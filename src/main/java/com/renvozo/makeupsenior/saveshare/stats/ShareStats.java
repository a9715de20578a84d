/*
 * Entry points for share and save tracking events. Every method body is empty, so calling them has
 * no effect.
 */
package com.renvozo.makeupsenior.saveshare.stats;

public class ShareStats {

    public static void trackShareStart() {
    }

    public static void trackShareCancel() {
    }

    public static void trackShareTarget(String target) {
    }

    public static void trackSaveStart() {
    }

    public static void trackSaveCancel() {
    }

    public static void trackSaveTarget(String target) {
    }
}
