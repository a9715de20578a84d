/*
 * Stand-in for the maker's web view library: keeps the image a page wants shared (base64) as a
 * local file for the host's share.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.utils.FileNameGenerator;

public class MTCommandSharePhotoScript {
    private static volatile String sShareImagePath;

    public static String saveShareImage(String base64) {
        String path = MTCommandImageBase64SaveScript.writeBase64(base64, FileNameGenerator.generateImageSavePath());
        if (path != null) {
            sShareImagePath = path;
        }
        return path;
    }

    /** Path of the last image saved for sharing, or null. */
    public static String getShareImagePath() {
        return sShareImagePath;
    }
}
