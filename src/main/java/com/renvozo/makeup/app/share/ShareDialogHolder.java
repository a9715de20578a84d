/*
 * Keeps one headless share fragment per activity and forwards activity results and new intents to
 * it. It also holds a share dialog that release dismisses. attachTo must run first; until it does,
 * both forward methods do nothing.
 */
package com.renvozo.makeup.app.share;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.makeupshare.ShareDialog;
import com.renvozo.makeupshare.ShareFragment2;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

public class ShareDialogHolder {

    private ShareDialog dialog;
    private ShareFragment2 fragment;

    /**
     * The reference is cleared even when the dialog is not showing, so later calls see null.
     */
    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void release() {
        dismissDialog();
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void attachTo(Activity activity) {
        final FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        // The activity's toString serves as the fragment tag, so a fragment already added for this
        // same activity instance is reused instead of a second one being added.
        final String tag = activity.toString();
        fragment = (ShareFragment2) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = ShareFragment2.newInstance((SharePlatformStatistics.Module) null);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(fragment, tag);
            // Allowing state loss lets the add go through after the activity has saved its state,
            // but the fragment may then be missing when the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void forwardIntent(Intent intent) {
        if (fragment != null) {
            fragment.handleIntent(intent);
        }
    }
}
