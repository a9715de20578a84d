package com.renvozo.makeupshare.channels;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.WeakTargetAsyncTask;

import java.io.File;

/**
 * 分享flickr
 */
public class FlickrShareProcessor extends AbsShareProcessor {

    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, ShareParams shareParams) {

        shareImageTo(activity, shareParams, "com.yahoo.mobile.client.android.flickr");
    }

    /**
     * flickr分享
     */
    protected void shareImageTo(Activity activity, ShareParams shareParams, String packageName) {
        try {
            if (AppForegroundUtils.isAppInstalled(packageName)) {
                if (Build.VERSION.SDK_INT >= 24) {
                    new FlickrUriTask(activity, packageName, shareParams.getLocalImagePath()).executeOnExecutor(ThreadUtils.getExecutor(), new Void[0]);
                } else {
                    String path = shareParams.getLocalImagePath();
                    File f = new File(path);
                    Uri uri = Uri.fromFile(f);
                    shareUriToApp(activity, packageName, uri);
                }
            } else {
                showUninstallAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showUninstallAlert();
        }

    }


    private void shareUriToApp(Activity activity, String packageName, Uri uri) {
        // Nothing is sent when the activity is null or the Uri is null, for example when
        // getImageUri returned null.
        if (activity != null && uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            activity.startActivity(intent);
        }
    }

    /**
     * Runs getImageUri in doInBackground, then passes the result and the task's target activity to
     * shareUriToApp.
     */
    private class FlickrUriTask extends WeakTargetAsyncTask {
        private String imagePath;
        private String packageName;

        public FlickrUriTask(Activity activity, String packageName, String imagePath) {
            super(activity);
            this.imagePath = imagePath;
            this.packageName = packageName;
        }

        protected Uri resolveUri(Void... params) {
            return getImageUri(imagePath);
        }

        protected void sendToPackage(Activity activity, Uri uri) {
            shareUriToApp(activity, packageName, uri);
        }

        @Override
        protected void onTargetPostExecute(Object target, Object result) {
            sendToPackage((Activity) target, (Uri) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast matches the empty Void array passed to executeOnExecutor; resolveUri does
            // not read it.
            return resolveUri((Void[]) params);
        }
    }
}
