package com.renvozo.makeupshare.util;

/**
 * Whether the last share reported success.
 */
public class ShareStatus {
    private static volatile boolean shareSuccess;

    public static void setShareSuccess(boolean success) {
        shareSuccess = success;
    }

    public static boolean isShareSuccess() {
        return shareSuccess;
    }
}
