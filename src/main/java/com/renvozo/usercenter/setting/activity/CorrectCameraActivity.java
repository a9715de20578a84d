/*
 * Hosts a CorrectCameraFragment inside the camera layout and builds the intent that starts this
 * screen, carrying a CameraExtra keyed by its class's simple name.
 */
package com.renvozo.usercenter.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.renvozo.makeupcamera.BaseCameraActivity;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.usercenter.R;

public class CorrectCameraActivity extends BaseCameraActivity {
    public static Intent createIntent(Activity activity, CameraExtra extra) {
        Intent intent = new Intent(activity, CorrectCameraActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings back an existing instance and closes any
        // activities above it, rather than creating a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CameraExtra.class.getSimpleName(), extra);
        return intent;
    }

    public static void launch(Activity activity, CameraExtra extra, int requestCode) {
        final Intent intent = createIntent(activity, extra);
        // A negative requestCode starts the activity without expecting a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment already registered under its tag, as after recreation, is reused. Only when
        // none exists is a new one built from the intent's extra.
        CorrectCameraFragment fragment = (CorrectCameraFragment) getSupportFragmentManager().findFragmentByTag(CorrectCameraFragment.TAG);
        if (fragment == null) {
            fragment = CorrectCameraFragment.newInstance((CameraExtra) getIntent().getParcelableExtra(CameraExtra.class.getSimpleName()));
        }
        transaction
                .replace(R.id.root_view, fragment, CorrectCameraFragment.TAG)
                .commitAllowingStateLoss();
        // Runs the commit immediately, so the fragment is attached by the time onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
    }
}
