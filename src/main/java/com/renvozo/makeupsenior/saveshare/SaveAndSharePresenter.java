/*
 * Saves the edited result image on a background executor and reports a boolean outcome to the view
 * through SaveResultListener. The task writes the full JPEG, registers it with the media store,
 * and keeps a scaled copy for sharing. It publishes both paths through the static SharePaths
 * fields. In editor mode 1 it also refreshes the recent-makeup entry, which includes a 180x180
 * face-centred thumbnail. Finally it hands a collection bitmap to CloudPictureCollectionUtil.
 * Bitmaps come from the HairModel singleton, so that model must already hold them when startSave
 * runs.
 */
package com.renvozo.makeupsenior.saveshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.config.PathConstants;
import com.renvozo.makeupcore.modular.settings.CameraSettings;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.mvp.MvpPresenter;
import com.renvozo.makeupcore.util.FileNames;
import com.renvozo.makeupcore.util.MediaStoreUtil;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.WeakTargetAsyncTask;
import com.renvozo.makeupeditor.material.thememakeup.store.ThemeMakeupStore;
import com.renvozo.makeupeditor.state.EditorState;
import com.renvozo.makeupeditor.storage.record.MakeupRecordStore;
import com.renvozo.makeupeditor.util.CloudPictureCollectionUtil;
import com.renvozo.makeupsenior.model.HairModel;
import com.renvozo.makeupsenior.model.MakeupDataManager;
import com.renvozo.makeupsenior.model.RecentMakeupParser;
import com.renvozo.makeupsenior.saveshare.share.SharePaths;

import java.io.File;
import java.io.IOException;

public class SaveAndSharePresenter extends MvpPresenter<SaveCallbacks.SaveResultListener> {

    SaveAndSharePresenter(SaveCallbacks.SaveResultListener view) {
        super(view);
    }

    /**
     * If no view is attached, the call returns without starting a task, so no onResult ever
     * arrives.
     */
    public void startSave(boolean needCallback) {
        if (getView() == null) {
            return;
        }
        new SaveBitmapTask(getView(), needCallback).executeOnExecutor(ThreadUtils.getExecutor());
    }


    /**
     * Holds the view through WeakTargetAsyncTask, so the result is delivered in
     * onTargetPostExecute to the listener given at construction.
     */
    private static class SaveBitmapTask extends WeakTargetAsyncTask<SaveCallbacks.SaveResultListener, Void, Void, Boolean> {
        /**
         * Copied from needCallback. When it is false, doInBackground skips all saving and reports
         * true.
         */
        private boolean shouldSave;

        private SaveBitmapTask(SaveCallbacks.SaveResultListener view, boolean needCallback) {
            super(view);
            this.shouldSave = needCallback;
        }

        // crops a 180x180 thumbnail around the first face and returns its path
        private String saveThumbnail(Bitmap bitmap) {
            if (!BitmapUtils.isValidBitmap(bitmap)) {
                return null;
            }
            String savePath = null;
            // The face rect is in coordinates relative to the image size, since it is multiplied
            // by the pixel width and height below. With no face at index 0, the method returns
            // null and no thumbnail is written.
            RectF rectF = EditorState.getInstance().getFaceRect(0);
            if (rectF != null) {
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                float realFaceWidth = rectF.width() * imageWidth;
                // This guard keeps 80f / realFaceWidth below from dividing by zero or producing a
                // negative scale.
                if (realFaceWidth <= 0 || imageHeight <= 0) {
                    return null;
                }
                float realFaceCenterX = rectF.centerX() * imageWidth;
                float realFaceCenterY = rectF.centerY() * imageHeight;
                int thumbnailWidth = 180;
                int thumbnailHeight = 180;
                Bitmap tmpThumbnail;

                tmpThumbnail = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(tmpThumbnail);

                Matrix matrix = new Matrix();
                // This first moves the face centre onto the thumbnail centre (90, 90), so the
                // scale that follows keeps the face centred.
                matrix.postTranslate(thumbnailWidth / 2 - realFaceCenterX, thumbnailHeight / 2 - realFaceCenterY);

                // The scale makes the face 80 px wide. For example, a rect 0.2 wide on a 1000x800
                // image gives a face 200 px wide, so the scale is 0.4. The image then becomes
                // 400x320, which covers 180x180, so 0.4 is kept.
                float scale = 80f / realFaceWidth;

                if ((scale * imageWidth >= thumbnailWidth) && (scale * imageHeight >= thumbnailHeight)) {

                } else {
                    // If the face scale would leave the image smaller than the thumbnail in some
                    // dimension, the shorter image side is stretched to exactly 180 px instead, so
                    // the image covers the thumbnail.
                    if (imageWidth > imageHeight) {
                        scale = 1.0f * (float) thumbnailHeight / imageHeight;
                    } else {
                        scale = 1.0f * (float) thumbnailWidth / imageWidth;
                    }
                }
                matrix.postScale(scale, scale, thumbnailWidth / 2f, thumbnailHeight / 2f);

                // The image bounds are mapped through the matrix. Any gap between an image edge
                // and the thumbnail edge is then closed by shifting, so no empty border shows.
                // Left or top gaps shift toward negative values, and right or bottom gaps shift
                // toward positive values.
                RectF rect = new RectF(0, 0, imageWidth, imageHeight);
                matrix.mapRect(rect);
                if (rect.left > 0) {
                    if (rect.top > 0) {
                        matrix.postTranslate(-rect.left, -rect.top);
                    } else if (rect.bottom < thumbnailHeight) {
                        matrix.postTranslate(-rect.left, thumbnailHeight - rect.bottom);
                    } else {
                        matrix.postTranslate(-rect.left, 0);
                    }
                } else if (rect.right < thumbnailWidth) {
                    if (rect.top > 0) {
                        matrix.postTranslate(thumbnailWidth - rect.right, -rect.top);
                    } else if (rect.bottom < thumbnailHeight) {
                        matrix.postTranslate(thumbnailWidth - rect.right, thumbnailHeight - rect.bottom);
                    } else {
                        matrix.postTranslate(thumbnailWidth - rect.right, 0);
                    }
                } else {
                    if (rect.top > 0) {
                        matrix.postTranslate(0, -rect.top);
                    } else if (rect.bottom < thumbnailHeight) {
                        matrix.postTranslate(0, thumbnailHeight - rect.bottom);
                    }
                }

                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                paint.setAntiAlias(true);
                canvas.drawBitmap(bitmap, matrix, paint);
                // A millisecond timestamp keeps thumbnail names distinct across saves.
                String path = PathConstants.recentThumbDir + "/Recent_thumb_" + System.currentTimeMillis() + ".jpg";
                FileUtils.makeParentDirs(path);
                try {
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    BitmapUtils.saveBitmap(tmpThumbnail, path, format);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The temporary thumbnail bitmap is released once the JPEG write has been
                // attempted. The caller still owns the source bitmap.
                BitmapUtils.release(tmpThumbnail);
                savePath = path;
            }
            return savePath;

        }

        private void saveRecentMakeup() {
            RecentMakeupConcrete recentMakeup = MakeupDataManager.getInstance().getRecent();
            // With no stored recent entry, one is built from a thumbnail of HairModel's recent
            // bitmap. It is saved only when a thumbnail path was produced.
            if (recentMakeup == null) {
                Bitmap recentBitmap = HairModel.getInstance().getRecentBitmap();
                String recentThemeThumb = saveThumbnail(recentBitmap);
                if (!TextUtils.isEmpty(recentThemeThumb)) {
                    recentMakeup = new RecentMakeupParser().parse(recentThemeThumb);
                    MakeupDataManager.getInstance().saveRecent(recentMakeup);
                }
            } else {
                // If the store already holds this entry, it is removed and given a fresh insert
                // order, so re-adding it below moves it to the newest position.
                if (ThemeMakeupStore.getInstance().contains(recentMakeup)) {
                    ThemeMakeupStore.getInstance().remove(recentMakeup);
                    recentMakeup.setInsertOrder(System.currentTimeMillis());
                } else {
                    // Otherwise the entry takes the name of the store's last element, and that
                    // element's record is deleted. An empty store ends the method without adding
                    // anything.
                    RecentMakeupConcrete firstThemeMakeup = ThemeMakeupStore.getInstance().last();
                    if (firstThemeMakeup == null) {
                        return;
                    }
                    recentMakeup.setName(firstThemeMakeup.getName());
                    recentMakeup.setInsertOrder(System.currentTimeMillis());

                    try {
                        MakeupRecordStore.deleteRecord(firstThemeMakeup);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both branches that reach this point add the entry to the in-memory store and
                // persist it through MakeupRecordStore.
                ThemeMakeupStore.getInstance().add(recentMakeup);
                MakeupRecordStore.saveRecord(recentMakeup);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (shouldSave) {
                Bitmap resultBitmap = HairModel.getInstance().getSaveBitmap();
                if (!BitmapUtils.isValidBitmap(resultBitmap)) {
                    // An invalid result bitmap fails the save before any directory or file is
                    // touched.
                    return false;
                }
                boolean success = false;
                String dir = ModularSettings.getSaveDir();
                FileUtils.makeDirs(dir);
                String path = dir + FileNames.newFileName();

                try {
                    // A thrown exception leaves success false. In that case the paths, media store
                    // and the rest of the block below are skipped.
                    success = BitmapUtils.saveBitmap(resultBitmap, path, Bitmap.CompressFormat.JPEG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (success) {
                    SharePaths.savedPath = path;
                    MediaStoreUtil.insertImageToMediaStore(path, BaseApplication.getApplication());
                    MediaStoreUtil.notifyMediaScanner(path, BaseApplication.getApplication());

                    // The temp directory is cleared before a new scaled path is taken from
                    // FileNames, so only the newest share copy remains there.
                    File tempFileDir = new File(FileNames.tempDir);
                    FileUtils.deleteFiles(tempFileDir, false);
                    SharePaths.scaledPath = FileNames.newFilePath();
                    int bw = resultBitmap.getWidth();
                    int bh = resultBitmap.getHeight();
                    //临时保存一份缩放的图片
                    if (bw > 1280 || bh > 1280) {
                        float scale = BitmapUtils.getScale(1280f, 1280f, bw, bh, false);
                        Bitmap scaleBitmap = BitmapUtils.scale(resultBitmap, scale, false);
                        if (BitmapUtils.isValidBitmap(scaleBitmap)) {
                            BitmapUtils.saveBitmap(scaleBitmap, SharePaths.scaledPath, Bitmap.CompressFormat.JPEG);
                        }
                    } else {
                        try {
                            FileUtils.copyFile(path, SharePaths.scaledPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The recent-makeup entry is refreshed only in editor mode 1, and only after
                    // the main image has been saved.
                    if (EditorState.getInstance().getMode() == 1) {
                        saveRecentMakeup();
                    }

                    //收集图片
                    Bitmap compressSrcBitmap = HairModel.getInstance().getCollectBitmap();
                    if (BitmapUtils.isValidBitmap(compressSrcBitmap)) {
                        // Single-face mode gives type 1 and shape 3. Multi-face mode gives type 3,
                        // with shape 1 when isSingleFace is also true and shape 2 otherwise.
                        boolean triple = CameraSettings.getInstance().isMultiFace();
                        int type = triple ? 3 : 1;
                        int shape = triple ? (CameraSettings.getInstance().isSingleFace() ? 1 : 2) : 3;
                        CloudPictureCollectionUtil.collectPicture(CloudPictureCollectionUtil.Scene.SENIOR,
                                compressSrcBitmap, shape, type);
                    }
                }
                return success;
            } else {
                // A task started with needCallback false reports success without touching any
                // file.
                return true;
            }
        }

        @Override
        protected void onTargetPostExecute(SaveCallbacks.SaveResultListener view, Boolean result) {
            view.onResult(result);
        }
    }

}
