/*
 * Helpers that hand a local file to an app that can view it, and that tell from a URL's guessed
 * file name whether the URL points to an APK.
 */
package com.renvozo.scheme.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;

public class FileIntentUtil {

    public static void openFile(Context context, String filePath) {
        try {
            String name = FileNameUtils.getFileName(filePath);
            // The extension is the text after the last dot, lowercased for the MimeTypeMap lookup.
            // A name with no dot yields the whole name, so "README" is looked up as "readme". An
            // empty name gives an empty type, and an unknown extension can give null.
            String type = !TextUtils.isEmpty(name) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase()) : "";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), type);
            // Starting an activity from a context that is not an Activity requires a new task, so
            // the flag lets callers pass any Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isApkFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String fileName = URLUtil.guessFileName(url, null, null);
        if (!TextUtils.isEmpty(fileName) && fileName.toLowerCase().endsWith(".apk")) {
            return true;
        }
        return false;
    }
}
