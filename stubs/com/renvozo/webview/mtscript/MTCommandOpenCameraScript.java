/*
 * Stand-in for the maker's web view library: mtcommand://openCamera takes a photo (request 680)
 * and posts its path to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.FileNameGenerator;

import java.io.File;

public class MTCommandOpenCameraScript extends MTScript {
    public static final int REQUEST_CODE = 680;
    private static String sOutputPath;

    public MTCommandOpenCameraScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        CommonWebView webView = getWebView();
        if (activity == null || webView == null) {
            return false;
        }
        MTCommandScriptListener listener = webView.getMTCommandScriptListener();
        if (listener != null && listener.onOpenCamera(activity, mUri.getQuery())) {
            return true;
        }
        sOutputPath = FileNameGenerator.generateImageSavePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileNameGenerator.getUriForShareOthers(webView, new File(sOutputPath)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posts the taken photo to the page; a null path means the last capture's output.
     */
    public static void postImageInfoToH5(CommonWebView webView, String imagePath) {
        String path = imagePath != null ? imagePath : sOutputPath;
        if (webView == null || path == null || !new File(path).exists()) {
            return;
        }
        webView.loadUrl(MTJavaScriptFactory.createJsPostString("0", "{\"image\":\"" + Uri.fromFile(new File(path)) + "\"}"));
    }
}
