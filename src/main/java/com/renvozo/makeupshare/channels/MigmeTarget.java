package com.renvozo.makeupshare.channels;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.util.RateAppHelper;

import java.io.File;

public class MigmeTarget extends AbsShareProcessor {
    private static final String logTag = "Debug_" + MigmeTarget.class.getSimpleName();
    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    private void openAppStore(Activity activity) {
        RateAppHelper.openMarket(activity, "com.projectgoth");
    }

    @Override
    protected void doShare(Activity activity, ShareParams p) {
        Debug.c(logTag, "sendResultBack() called with: shareParams.getLocalImagePath() = [" + p.getLocalImagePath() + "]");
        File srcFile = new File(p.getLocalImagePath());
        // The value stays empty when the file is missing, so the URI ends with "image=" and no
        // image.
        String srcUri = "";
        if(srcFile.exists()){
            // The authority must match a FileProvider declared for this app; read permission goes
            // only to com.projectgoth.
            Uri uri = FileProvider.getUriForFile(BaseApplication.a(),"com.newface.makeup.ownfileprovider",srcFile);
            BaseApplication.a().grantUriPermission("com.projectgoth",uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            srcUri = uri.toString();
        }
        // Example: with a content URI c, the result is the fixed prefix followed by c, with c
        // appended as is and not encoded.
        Uri uri = Uri.parse(String.format("%s%s", "migme://post/create?referrer=MakeupPlus&hashtag=MakeupPlus,migme&image=", srcUri));
        Debug.c(logTag, "sendResultBack() called with: uri = [" + uri.toString() + "]");
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.projectgoth");
            // A null launch intent means the package is not installed, so the market page opens.
            if(intent!=null){
                intent.setAction(Intent.ACTION_SEND);
                intent.setData(uri);
                intent.putExtra(Intent.EXTRA_STREAM,uri);
                String appLink = "{\"al:android:url\":\"makeupplus://open\",\"al:android:app_name\":\"MakeupPlus\",\"al:android:package\":\"com.newface.makeup\",\"al:web:url\":\"http://mig.me/search/posts/?query=makeupplus\"}";

                intent.putExtra("appLink",appLink);
                // This call runs after setData and sets the same URI together with type
                // text/plain, so the intent ends with both.
                intent.setDataAndType(uri, "text/plain");
                activity.startActivity(intent);
            } else {
                openAppStore(activity);
            }
        } catch (Exception e) {
            // Any exception while starting the app also falls back to the market page.
            e.printStackTrace();
            openAppStore(activity);
        }

    }
}
