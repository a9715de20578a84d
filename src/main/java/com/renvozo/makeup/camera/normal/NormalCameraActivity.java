/*
 * Hosts one camera fragment inside the camera layout and passes it the CameraExtra from the
 * launching intent. Key events, back presses and new intents go to that fragment. Callers build
 * the intent with newIntent or launch through startCamera. onCreate sets the cameraFragment field,
 * reusing a fragment restored under its tag before creating a new one, and the later callbacks
 * read that field. A successful result for request code 8 is handed on to this activity's own
 * caller, which closes the camera.
 */
package com.renvozo.makeup.camera.normal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeupcamera.BaseCameraActivity;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcore.modular.extra.CameraExtra;

public class NormalCameraActivity extends BaseCameraActivity {
    private static final String TAG = ("Debug_" + NormalCameraActivity.class.getSimpleName());
    private BaseCameraFragment cameraFragment;

    /**
     * The extra is stored under CameraExtra's simple class name, the same key onCreate and
     * onNewIntent read back; setFlags replaces any existing flags rather than adding to them.
     */
    public static Intent newIntent(Activity activity, CameraExtra cameraExtra) {
        Intent intent = new Intent(activity, NormalCameraActivity.class);
        intent.setFlags(603979776);
        intent.putExtra(CameraExtra.class.getSimpleName(), cameraExtra);
        return intent;
    }

    /**
     * deleteTop wins: it adds a flag and starts without a request code, so requestCode is ignored.
     * Otherwise a requestCode of 0 or more starts for a result, and a negative one falls through
     * to a plain start; for example, deleteTop false with requestCode -1 reaches startActivity.
     */
    public static void startCamera(Activity activity, CameraExtra cameraExtra, boolean deleteTop, int requestCode) {
        Intent cameraIntent = newIntent(activity, cameraExtra);
        if (deleteTop) {
            cameraIntent.addFlags(33554432);
        } else if (requestCode >= 0) {
            activity.startActivityForResult(cameraIntent, requestCode);
            return;
        }
        activity.startActivity(cameraIntent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment sees the event first. The activity's default dispatch runs only if the
        // fragment is absent or returns false, and true comes back if either one handled it.
        if ((this.cameraFragment == null || !this.cameraFragment.dispatchFragmentKeyEvent(event)) && !super.dispatchKeyEvent(event)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data for request code 8 is relayed; any other result
        // leaves the camera open.
        if (requestCode == 8 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume back; the activity's default back handling runs only when it
        // returns false.
        if (!this.cameraFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        Intent intent = getIntent();
        // A missing extra is replaced by a default CameraExtra, so the new fragment always gets a
        // non-null one.
        CameraExtra cameraExtra = (CameraExtra) intent.getParcelableExtra(CameraExtra.class.getSimpleName());
        if (cameraExtra == null) {
            cameraExtra = new CameraExtra();
        }
        String fragmentTag = BaseCameraFragment.class.getSimpleName();
        // After recreation the fragment manager restores the fragment under this tag; looking it
        // up first keeps a second instance from being added.
        this.cameraFragment = (BaseCameraFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (this.cameraFragment == null) {
            this.cameraFragment = NormalCameraFragment.newInstance(cameraExtra);
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.replace(R.id.root_view, this.cameraFragment, fragmentTag);
            // Lets the commit go through even after state is saved, at the cost that the
            // transaction could be lost in that case.
            tran.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.logInfo(TAG, "onNewIntent:" + intent);
        // setIntent makes later getIntent calls see the new extras; the fragment is updated in
        // place instead of being recreated.
        setIntent(intent);
        if (this.cameraFragment != null) {
            CameraExtra cameraExtra = (CameraExtra) getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
            this.cameraFragment.updateCameraExtra(cameraExtra);
        }
    }
}
