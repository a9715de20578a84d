package com.newface.makeup;

import android.os.Bundle;
import android.view.View;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.router.AlbumModuleRouter;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity;

/**
 * Studio: one page with the app's makeup tools (photo makeup, selfie camera, looks).
 */
public class StudioActivity extends MTBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studio_activity);
        findViewById(R.id.studio_back_iv).setOnClickListener(this);
        findViewById(R.id.studio_photo_makeup_btn).setOnClickListener(this);
        findViewById(R.id.studio_selfie_btn).setOnClickListener(this);
        findViewById(R.id.studio_looks_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick(500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.studio_back_iv) {
            finish();
        } else if (id == R.id.studio_photo_makeup_btn) {
            AlbumModuleRouter.start(this);
            ActivityTransitions.fadeIn(this);
        } else if (id == R.id.studio_selfie_btn) {
            CameraExtra extra = new CameraExtra();
            extra.mWhat = 7;
            extra.mStatisticFrom = "STUDIO_TO_SELFIE";
            SelfieModuleRouter.startSelfieCamera(this, extra);
            ActivityTransitions.noTransition(this);
        } else if (id == R.id.studio_looks_btn) {
            MaterialCenterExtra extra = new MaterialCenterExtra();
            extra.mFrom = 1;
            extra.mOnlySupportReal = true;
            MaterialCenterActivity.startActivity(this, extra, 0);
            ActivityTransitions.fadeIn(this);
        }
    }
}
