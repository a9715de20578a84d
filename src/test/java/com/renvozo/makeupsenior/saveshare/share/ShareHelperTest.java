package com.renvozo.makeupsenior.saveshare.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.renvozo.makeup.service.download.DownloadService;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.model.HairModel;
import com.renvozo.makeupsenior.saveshare.SaveAndShareActivity;
import com.renvozo.makeupsenior.saveshare.SaveAndShareExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Sharing from the save screen recommends the partner app; without it, its download starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest {

    @Test
    public void shareRecommendsThePartnerAppAndDownloadsItWhenMissing() throws Exception {
        Bitmap result = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.rgb(200, 150, 140));
        HairModel.getInstance().clear();
        HairModel.getInstance().setResultBitmap(result);
        SharePaths.savedPath = null;
        ModularSettings.setPicSavePath(new File(Environment.getExternalStorageDirectory(), "DCIM/Makeup").getPath());
        SaveAndShareExtra extra = new SaveAndShareExtra();
        extra.saveImage = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class)
                .putExtra(SaveAndShareExtra.class.getSimpleName(), extra);
        SaveAndShareActivity screen = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        TextView state = screen.findViewById(R.id.save_share_state_tv);
        for (int i = 0; i < 150 && !screen.getString(R.string.beauty_save_success).contentEquals(state.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(screen.getString(R.string.beauty_save_success), state.getText().toString());

        screen.findViewById(R.id.save_share_share_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecommendDialog);
        assertTrue(dialog.isShowing());

        // "start now": the partner app is not installed and this is no store channel build
        dialog.findViewById(R.id.recommend_xiuxiu_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
    }
}
