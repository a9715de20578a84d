/*
 * Stand-in for the maker's web view library: saves an image the page sends as base64 (optionally
 * a data: URL) to the pictures folder.
 */
package com.renvozo.webview.mtscript;

import android.util.Base64;

import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.FileOutputStream;

public class MTCommandImageBase64SaveScript {
    private static final String TAG = "MTCommandImageBase64SaveScript";

    /**
     * @return the saved file's path, or null when the data could not be decoded or written
     */
    public static String saveToClient(String base64) {
        String path = writeBase64(base64, FileNameGenerator.generateImageSavePath());
        if (path != null) {
            Utils.scanFile(path);
        }
        return path;
    }

    static String writeBase64(String base64, String path) {
        if (base64 == null) {
            return null;
        }
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return path;
        } catch (Exception e) {
            Utils.e(TAG, "save failed", e);
            return null;
        }
    }
}
