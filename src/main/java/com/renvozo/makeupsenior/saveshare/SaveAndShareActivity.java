package com.renvozo.makeupsenior.saveshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.model.HairModel;
import com.renvozo.makeupsenior.saveshare.share.ShareHelper;
import com.renvozo.makeupsenior.saveshare.share.SharePaths;

/**
 * Shown after the photo editor's confirm: the result photo, saved to the gallery when the editor
 * asks for it, with share, home and (when the look has one) makeup course entries.
 */
public class SaveAndShareActivity extends MTBaseActivity implements SaveCallbacks.SaveResultListener,
        View.OnClickListener {

    private SaveAndShareExtra extra;
    private SaveAndSharePresenter presenter;
    private TextView stateText;
    private boolean saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_and_share_activity);
        extra = getIntent() == null ? null
                : (SaveAndShareExtra) getIntent().getParcelableExtra(SaveAndShareExtra.class.getSimpleName());
        if (extra == null) {
            extra = new SaveAndShareExtra();
        }
        ImageView resultView = (ImageView) findViewById(R.id.save_share_result_iv);
        Bitmap result = HairModel.getInstance().getSaveBitmap();
        if (BitmapUtils.isAvailable(result)) {
            resultView.setImageBitmap(result);
        }
        stateText = (TextView) findViewById(R.id.save_share_state_tv);
        findViewById(R.id.save_share_back_btn).setOnClickListener(this);
        findViewById(R.id.save_share_home_btn).setOnClickListener(this);
        findViewById(R.id.save_share_share_btn).setOnClickListener(this);
        View guide = findViewById(R.id.save_share_guide_btn);
        guide.setOnClickListener(this);
        guide.setVisibility(TextUtils.isEmpty(extra.guideUrl) ? View.GONE : View.VISIBLE);

        presenter = new SaveAndSharePresenter(this);
        if (extra.saveImage) {
            stateText.setText(R.string.beauty_saving);
            presenter.startSave(true);
        } else {
            saved = !TextUtils.isEmpty(SharePaths.savedPath);
            stateText.setText(saved ? R.string.beauty_save_success : R.string.beauty_not_saved);
        }
    }

    @Override
    public void onResult(boolean success) {
        saved = success;
        if (stateText != null) {
            stateText.setText(success ? R.string.beauty_save_success : R.string.beauty_makeup_activity_save_failed);
        }
        if (!success) {
            ToastHelper.show(R.string.beauty_makeup_activity_save_failed);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_share_back_btn) {
            finish();
        } else if (id == R.id.save_share_home_btn) {
            AppModuleRouter.startMainActivity(this);
            finish();
        } else if (id == R.id.save_share_share_btn) {
            String path = !TextUtils.isEmpty(SharePaths.scaledPath) ? SharePaths.scaledPath : SharePaths.savedPath;
            if (!saved || TextUtils.isEmpty(path)) {
                ToastHelper.show(R.string.beauty_not_saved);
                return;
            }
            ShareHelper.getInstance().share(this, path);
        } else if (id == R.id.save_share_guide_btn) {
            if (!TextUtils.isEmpty(extra.guideUrl)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extra.guideUrl)));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareHelper.getInstance().dismissDialog();
    }
}
