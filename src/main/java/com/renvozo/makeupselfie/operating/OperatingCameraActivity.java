package com.renvozo.makeupselfie.operating;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupselfie.camera.SelfieCameraActivity;
import com.renvozo.makeupselfie.save.SaveStateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The selfie camera opened by a web page: it starts on the makeup the page names and returns the
 * picture's path to the page instead of opening the save screen.
 */
public class OperatingCameraActivity extends SelfieCameraActivity {

    public static final String EXTRA_H5_PARAM = "H5Param";
    public static final String EXTRA_FILE_PATH = "FILE_PATH";

    public static void start(Activity activity, H5Param h5Param, int requestCode) {
        Intent intent = new Intent(activity, OperatingCameraActivity.class);
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mIsFrontOpen = true;
        if (h5Param != null) {
            ThemeMakeupExtra themeMakeupExtra = new ThemeMakeupExtra();
            themeMakeupExtra.mMakeupId = h5Param.getMakeupId();
            cameraExtra.mThemeMakeupExtra = themeMakeupExtra;
        }
        intent.putExtra(CameraExtra.class.getSimpleName(), cameraExtra);
        intent.putExtra(EXTRA_H5_PARAM, h5Param);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Writes the picture (with makeup when applied) as a JPEG and returns its path and the page's
     * parameters to the caller.
     */
    @Override
    protected void onPictureSaved() {
        SaveStateManager manager = SaveStateManager.getInstance();
        Bitmap bitmap = manager.isMakeupApplied() ? manager.getResultBitmap() : manager.getOriginalBitmap();
        String dir = ModularSettings.getSaveDir();
        File file = new File(dir, "operating_" + System.currentTimeMillis() + ".jpg");
        Intent data = new Intent();
        data.putExtra(EXTRA_H5_PARAM, getIntent().getSerializableExtra(EXTRA_H5_PARAM));
        if (bitmap != null && writeJpeg(bitmap, file)) {
            data.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED, data);
        }
        manager.reset();
        finish();
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
