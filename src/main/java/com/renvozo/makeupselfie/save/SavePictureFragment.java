/*
 * Shows the captured picture from SaveStateManager and, on startSave, runs a SavePictureTask on
 * the shared executor with the original and result bitmaps, reporting the saved path through
 * OnSaveListener. The bitmaps are read from the manager in onViewCreated, so startSave has nothing
 * to pass before the view exists. They are recycled in onDestroyView while holding the manager's
 * monitor, the same monitor that reset synchronizes on.
 */
package com.renvozo.makeupselfie.save;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupeditor.widget.BitmapRecycledImageView;
import com.renvozo.makeupselfie.R;

public class SavePictureFragment extends BaseFragment {
    /**
     * Both bitmaps stay null until onViewCreated copies the manager's references, and they are
     * recycled with the view, so they are valid only between those two callbacks.
     */
    private Bitmap originalBitmap;
    private Bitmap resultBitmap;
    private OnSaveListener callback;

    public interface OnSaveListener {
        void onSaved(String path);
    }

    /**
     * The task calls this only when the path is non-empty; with no listener set, the path is
     * dropped.
     */
    private void notifyCallback(String path) {
        if (callback != null) {
            callback.onSaved(path);
        }
    }

    /**
     * Captures the current bitmap references at call time; calling before onViewCreated hands the
     * task two nulls.
     */
    public void startSave() {
        new SavePictureTask(this, originalBitmap, resultBitmap).executeOnExecutor(ThreadUtils.getExecutor());
    }

    public void setCallback(OnSaveListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selfie_camera_save_picture_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These are the same Bitmap objects that SaveStateManager holds, so after this its getters
        // return recycled bitmaps. A running save holds the manager's lock until it is done with
        // them.
        synchronized (SaveStateManager.getInstance()) {
            BitmapUtils.recycle(originalBitmap);
            BitmapUtils.recycle(resultBitmap);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BitmapRecycledImageView iv = (BitmapRecycledImageView) view.findViewById(R.id.camera_save_pic_iv);

        originalBitmap = SaveStateManager.getInstance().getOriginalBitmap();
        resultBitmap = SaveStateManager.getInstance().getResultBitmap();

        if (BitmapUtils.isAvailable(originalBitmap)) {
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            // ratio is height over width, and 1.3333334f is the float nearest 4/3, so an exact 4:3
            // portrait such as 1080x1440 gives the same value and counts as ratio <= t.
            float ratio = height * 1f / width;
            float t = 1.3333334f;//图片宽高比
            if (ratio <= t) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                // Such pictures get a 3:4 box sized to the screen width, e.g. width 1080 gives
                // 1080*4/3+0.5 = 1440.5, truncated to 1440; taller pictures such as 1080x1920 keep
                // the layout's own height.
                params.height = (int) (DeviceUtils.getScreenWidth() * 4.0d / 3.0d + 0.5d);
                iv.setLayoutParams(params);
            }
            iv.setImageBitmap(originalBitmap);
        }
    }

    private static class SavePictureTask extends BaseSaveTask<SavePictureFragment> {
        private SavePictureTask(SavePictureFragment fragment, Bitmap originalBitmap, Bitmap resultBitmap) {
            super(fragment, originalBitmap, resultBitmap);
        }

        @Override
        protected void onTargetPreExecute(SavePictureFragment fragment) {
            // With a null fragment, pre-execute shows no loading indicator and does nothing else.
            if (fragment != null) {
                fragment.showDefaultLoading();
            }
        }

        @Override
        protected void onTargetPostExecute(SavePictureFragment fragment, String path) {
            fragment.dismissLoading();
            if (!TextUtils.isEmpty(path)) {
                fragment.notifyCallback(path);
            }
        }
    }
}
