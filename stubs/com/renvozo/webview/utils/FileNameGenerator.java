/*
 * Stand-in for the maker's web view library: output files for camera captures and saved images.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;

public class FileNameGenerator {

    private static File getDir(String type) {
        Context context = BaseApplication.getApplication();
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String generateImageSavePath() {
        return new File(getDir(Environment.DIRECTORY_PICTURES), "webview_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static String generateVideoSavePath() {
        return new File(getDir(Environment.DIRECTORY_MOVIES), "webview_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * A content Uri through the app's FileProvider (CommonWebView.setAppProviderAuthority), or a
     * file Uri when none is set or the file lies outside its paths.
     */
    public static Uri getUriForShareOthers(CommonWebView webView, File file) {
        String authority = CommonWebView.getAppProviderAuthority();
        if (authority != null && webView != null) {
            try {
                return FileProvider.getUriForFile(webView.getContext(), authority, file);
            } catch (IllegalArgumentException e) {
                Utils.w("FileNameGenerator", "not shareable by provider: " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
