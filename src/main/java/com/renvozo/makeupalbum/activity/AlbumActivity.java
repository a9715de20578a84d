/*
 * Hosts the photo album screen: it adds an AlbumBucketImageFragment, loads its thumbnails through
 * Glide, and reacts to photo or model picks. A pick either returns the file path straight to the
 * caller (when mFrom equals 5) or runs LoadBitmapTask, which decodes, converts and EXIF-rotates
 * the image off the main thread. The task then hands the bitmap to the makeup editor through the
 * BitmapHolder singleton. The AlbumExtra read from the intent drives these choices and is read
 * again on each new intent. An EventBus subscriber lets other screens close this one.
 */
package com.renvozo.makeupalbum.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.media.ImageLoadCallback;
import com.renvozo.makeupalbum.model.AlbumImage;
import com.renvozo.makeupalbum.statistics.AlbumStats;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.ModelAlbumBean;
import com.renvozo.makeupcore.dialog.LoadingDialog;
import com.renvozo.makeupcore.glide.ImageLoader;
import com.renvozo.makeupcore.glide.PlaceholderOptions;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.modular.holder.BitmapHolder;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.SeniorMakeupModuleRouter;
import com.renvozo.makeupcore.util.ActivityTracker;
import com.renvozo.makeupcore.util.ImageSizeUtils;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.WeakTargetAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumActivity extends MTBaseActivity implements ImageLoadCallback {

    protected AlbumExtra extra;
    private RequestOptions glideRequest;
    public AlbumBucketImageFragment albumFragment;

    private LoadingDialog loadingDialog;
    private boolean isLaunchingEditor;//正在启动美妆 不接受任何操作

    /**
     * Guards reportStartStats so the album-enter event is logged once per instance, even though
     * onStart runs on every return to the screen.
     */
    private boolean hasReportedStart = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; it is an inner class so its handler
     * can finish this activity.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber();

    /**
     * Taps are dropped between launchBeautyMakeup setting isLaunchingEditor and the next onResume
     * clearing it, so a double tap cannot start the editor twice.
     */
    public void onPhotoSelected(AlbumImage image) {
        if (isLaunchingEditor) {
            return;
        }

        //直接返回图片路径，不启动美妆
        if (isFromCamera()) {
            returnResult(image);
            return;
        }

        // Decodes to at most ImageSizeUtils.getMaxSize() on each side on the shared executor;
        // false marks the pick as a user photo rather than a model.
        new LoadBitmapTask(this, image.getUri(), ImageSizeUtils.getMaxSize(), false).executeOnExecutor(ThreadUtils.getExecutor());
    }

    public void onModelSelected(ModelAlbumBean model) {
        if (isLaunchingEditor) {
            return;
        }
        new LoadBitmapTask(this, model.getUriFromPath(), ImageSizeUtils.getMaxSize(), true).executeOnExecutor(ThreadUtils.getExecutor());
    }

    public static Intent createIntent(Activity activity, AlbumExtra extra) {
        // CLEAR_TOP with SINGLE_TOP reuses a running album instance instead of stacking a new one,
        // so the new AlbumExtra arrives through onNewIntent.
        return createIntentWithFlags(activity, extra, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * 启动相册
     */
    public static void start(Activity activity) {
        // A request code of -1 asks for no result, so this behaves like a plain launch.
        startForResult(activity, new AlbumExtra(), -1);
    }

    /**
     * 启动相册
     */
    public static void startForResult(Activity activity, AlbumExtra extra, int requestCode) {
        activity.startActivityForResult(createIntent(activity, extra), requestCode);
    }

    /**
     * 启动相册
     */
    public static void startForResultWithFlags(Activity activity, AlbumExtra extra, int requestCode, int flags) {
        activity.startActivityForResult(createIntentWithFlags(activity, extra, flags), requestCode);
    }

    private void launchEditorWithBitmap(Bitmap bitmap, boolean isModel) {
        // The holder is a shared singleton, so it is cleared before the new bitmap and camera flag
        // are stored for the editor to read.
        BitmapHolder.clear();
        BitmapHolder holder = BitmapHolder.getInstance();
        holder.setBitmap(bitmap);
        holder.setFrontCamera(extra.mIsCameraFrontOpen);
        launchBeautyMakeup(isModel);
    }

    private void launchBeautyMakeup(boolean isModel) {
        isLaunchingEditor = true;
        // Code 8 is requested only when another app waits for a result; onActivityResult matches
        // this code to forward the editor's result back to that app.
        int requestCode = -1;
        if (extra.mFromOtherAppExtra.mFromOtherAppNeedResult) {
            requestCode = 8;
        }
        extra.mBeautyMakeupExtra.mIsModel = isModel;
        extra.mBeautyMakeupExtra.mFromAlbum = true;
        SeniorMakeupModuleRouter.startSeniorMakeup(this, extra.mBeautyMakeupExtra, requestCode);
    }

    public static Intent createIntentWithFlags(Activity activity, AlbumExtra extra, int flags) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.setFlags(flags);
        // Keyed by the class's simple name, the same key loadExtra reads back.
        intent.putExtra(AlbumExtra.class.getSimpleName(), extra);
        return intent;
    }

    private void loadExtra() {
        extra = getIntent().getParcelableExtra(AlbumExtra.class.getSimpleName());
        if (extra == null) {
            // Falling back to a default instance means extra is never null after this call.
            extra = new AlbumExtra();
        }
    }

    private void returnResult(AlbumImage image) {
        if (image == null) {
            return;
        }
        Intent intent = new Intent();
        // Only the file path is returned, under FILE_PATH; a null image leaves the activity open
        // with no result set.
        intent.putExtra("FILE_PATH", image.getPath());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void postCloseEvent() {
        // Broadcast to every screen registered for ClassFilter; EventSubscriber decides which of
        // them close.
        EventBus.getDefault().post(new ClassFilter());
    }

    public class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter desc) {
            // An event whose filter matches this activity's class is skipped; any other event,
            // including a null one, closes the album.
            if (desc != null && desc.matches(AlbumActivity.this.getClass())) {
                return;
            }
            finish();
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            // Built once on first use and not cancelable, so the user cannot dismiss it while a
            // bitmap decodes.
            loadingDialog = new LoadingDialog.Builder(this).setCancelable(false).build();
        }

        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Static so it keeps no implicit reference to the activity; the activity is passed in as the
     * task's target and receives the pre- and post-execute callbacks.
     */
    private static class LoadBitmapTask extends WeakTargetAsyncTask<AlbumActivity, Void, Void, Bitmap> {
        private Uri uri;
        private int size;
        private boolean fromModel;

        LoadBitmapTask(AlbumActivity target, Uri uri, int size, boolean fromModel) {
            super(target);
            this.uri = uri;
            this.size = size;
            this.fromModel = fromModel;
        }

        @Override
        protected void onTargetPreExecute(AlbumActivity target) {
            target.showLoading();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            InputStream input = null;
            try {
                Bitmap source = BitmapUtils.loadBitmap(BaseApplication.getApplication(), uri, size, size);
                // Bitmaps in any other config, such as RGB_565, are copied into a mutable
                // ARGB_8888 bitmap, and the source is recycled to free its memory at once.
                if (source != null && source.getConfig() != Bitmap.Config.ARGB_8888) {
                    bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    source.recycle();
                } else {
                    bitmap = source;
                }
                //修改图片旋转角度，如果遇到异常不应该影响编辑流程。
                input = BaseApplication.getApplication().getContentResolver().openInputStream(uri);
                if (input != null) {
                    // EXIF is read from a freshly opened stream. For example, a photo tagged 90
                    // degrees is rotated by 90 here, while 0 leaves it untouched.
                    ExifInterface exifInterface = new ExifInterface(input);
                    int rotation = exifInterface.getRotationDegrees();
                    if (rotation != 0) {
                        bitmap = BitmapUtils.rotate(bitmap, rotation, true);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(input);
            }
            return bitmap;
        }

        @Override
        protected void onTargetPostExecute(AlbumActivity target, Bitmap bitmap) {
            target.dismissLoading();

            // Null or unusable bitmaps stop here with a toast, so this path never opens the editor
            // without an image.
            if (!BitmapUtils.isAvailable(bitmap)) {
                ToastHelper.show(R.string.picture_read_fail);
                return;
            }

            target.launchEditorWithBitmap(bitmap, fromModel);
        }
    }

    @Override
    public void loadImage(Uri uri, ImageView imageView) {
        ImageLoader.get(imageView).loadUri(uri, glideRequest);
    }

    public boolean isFromCamera() {
        return extra != null && extra.mFrom == 5;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor launch from launchBeautyMakeup uses code 8; a cancel or missing data
        // leaves the album open.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // extra is loaded before super.onCreate so it is already set while the base class runs its
        // setup.
        loadExtra();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity);

        ActivityTracker.enableLayoutInCutout(getWindow());

        EventBus.getDefault().register(eventSubscriber);
        // Thumbnails are decoded at a third of the screen width on each side, e.g. 360 by 360 px
        // on a 1080 px wide screen, with a placeholder shown while loading.
        glideRequest = PlaceholderOptions.optionsWithColor(R.drawable.album_default_drawable)
                .override(DeviceUtils.getScreenWidth() / 3, DeviceUtils.getScreenWidth() / 3);
        // After recreation the fragment manager restores the fragment, so looking it up by tag
        // first avoids adding a second copy.
        albumFragment = (AlbumBucketImageFragment) getSupportFragmentManager().findFragmentByTag(AlbumBucketImageFragment.TAG);
        if (albumFragment == null) {
            albumFragment = new AlbumBucketImageFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.album_content, albumFragment, AlbumBucketImageFragment.TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventSubscriber);
        dismissLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first only closes the bucket panel when the fragment reports it was showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && albumFragment != null && albumFragment.isVisible()
                && albumFragment.hideBucketPanelIfShown()) {
            return true;
        }
        boolean consumed = super.onKeyDown(keyCode, event);

        // With no fragment back stack left, back closes the album; when another app opened it and
        // wants no result, other open screens are closed too through postCloseEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            //多个活动同时打开事处理
            if (extra.mFromOtherAppExtra.mFromOtherApp && !extra.mFromOtherAppExtra.mFromOtherAppNeedResult) {
                postCloseEvent();
            }
            finish();
        }

        return consumed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes loadExtra read the extra from this newer launch.
        setIntent(intent);
        loadExtra();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending toast so it does not linger over the next screen.
        ToastHelper.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back, for example from the editor, makes the album accept taps again.
        isLaunchingEditor = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        reportStartStats();
    }

    private void reportStartStats() {
        if (extra != null) {
            // Only launches with mFrom equal to 1 or 2 count as an album entry.
            if ((extra.mFrom == 1 || extra.mFrom == 2) && !hasReportedStart) {
                hasReportedStart = true;
                AlbumStats.logAlbumEnter();
            }
        }
    }
}
