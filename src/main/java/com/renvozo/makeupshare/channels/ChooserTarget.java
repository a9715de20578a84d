package com.renvozo.makeupshare.channels;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.WeakTargetAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统分享panel
 */

public class ChooserTarget extends AbsShareProcessor {
    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, ShareParams p) {
        // From N on, the URI comes from getImageUri in a background task rather than from
        // Uri.fromFile on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            new ShareChooserTask(activity, p.getLocalImagePath()).executeOnExecutor(ThreadUtils.getExecutor());
        } else {
            shareViaChooser(activity, Uri.fromFile(new File(p.getLocalImagePath())));
        }
    }

    /**
     * doInBackground turns the path into a URI, and onTargetPostExecute hands the activity and
     * that URI to shareViaChooser.
     */
    private class ShareChooserTask extends WeakTargetAsyncTask<Activity, Void, Void, Uri> {
        private String imagePath;

        public ShareChooserTask(Activity target, final String imagePath) {
            super(target);
            this.imagePath = imagePath;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return getImageUri(imagePath);
        }

        @Override
        protected void onTargetPostExecute(Activity target, Uri uri) {
            shareViaChooser(target, uri);
        }
    }

    private void shareViaChooser(Activity activity, final Uri uri) {
        // A null URI from the task, or a missing or finishing activity, ends the share silently
        // without a toast.
        if (uri == null || activity == null || activity.isFinishing()) {
            return;
        }

        Intent initIntent = new Intent(Intent.ACTION_SEND);
        initIntent.setType("image/*");
        List<ResolveInfo> initInfos = activity.getPackageManager().queryIntentActivities(initIntent, 0);
        if (initInfos.isEmpty()) {
            ToastHelper.show(activity.getString(R.string.tip_no_more_sharing));
            return;
        }
        List<LabeledIntent> intents = new ArrayList<>();
        for (int i = 0; i < initInfos.size(); i++) {
            ResolveInfo ri = initInfos.get(i);
            Intent newIntent = new Intent(Intent.ACTION_SEND);
            newIntent.putExtra(Intent.EXTRA_STREAM, uri);
            newIntent.setType("image/*");

            ActivityInfo info = ri.activityInfo;
            String packageName = info.packageName;
            // This app's own entry is dropped; if it was the only match, the list stays empty and
            // the check in the try block shows the tip.
            if (packageName.equals(activity.getPackageName())) {
                continue;
            }
            newIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share));

            newIntent.setPackage(packageName);

            CharSequence label = ri.loadLabel(activity.getPackageManager());
            //noinspection UnusedAssignment
            CharSequence activityLabel = info.loadLabel(activity.getPackageManager());
            //利用ComponentName指定机器上已经存在的组件名称，包括应用(Application)，活动(Activity)，服务(Service),内容提供者(ContentProvider)或广播接收器(BroadcastReceiver)
            newIntent.setClassName(packageName, info.name);
            // The LabeledIntent carries the resolved label and icon, so each chooser entry looks
            // like the target app.
            intents.add(new LabeledIntent(newIntent, packageName, label, ri.icon));
        }
        try {
            if (intents.size() == 0) {
                ToastHelper.show(activity.getString(R.string.tip_no_more_sharing));
                return;
            }
            // Example: with targets A, B and C, remove(0) makes A the chooser's main intent and
            // leaves B and C as initial intents, so A is not listed twice.
            Intent chooser = Intent.createChooser(intents.remove(0), activity.getString(R.string.share));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
            activity.startActivity(chooser);
        } catch (Exception e) {
            // Any failure while building or starting the chooser shows the same tip.
            ToastHelper.show(activity.getString(R.string.tip_no_more_sharing));
        }
    }
}
