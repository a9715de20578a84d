/*
 * Resolves a makeup id from a protocol uri to a stored theme-makeup concrete, then calls subclass
 * hooks depending on whether the concrete is missing, downloaded, blocked by version, or needs a
 * download. For a download, handle shows a non-cancelable loading dialog, registers a
 * MakeupDownloadListener on EventBus and starts the download from INIT. The listener dismisses the
 * dialog on the first non-DOWNLOADING event for that concrete and calls jumpToCategory or the
 * error path. It then unregisters.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.dialog.LoadingDialog;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupeditor.data.store.ConcreteStore;
import com.renvozo.makeupeditor.material.download.ConcreteDownloader;
import com.renvozo.makeupeditor.material.errorupload.ErrorUploader;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorType;
import com.renvozo.makeupeditor.material.thememakeup.event.ConcreteChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MakeupJumpHandler extends ProtocolJumpHandler {
    private static final String TAG = "Debug_" + MakeupJumpHandler.class.getSimpleName();
    /**
     * Statistics source from the from parameter, defaulting to "0"; handle sets it before any
     * subclass hook reads it.
     */
    protected String statisticFrom;

    @Override
    public boolean requiresActivity() {
        return true;
    }

    @Override
    public boolean handle(Uri uri, Activity activity) {
        String parseMakeupId = parseMakeupId(uri);
        statisticFrom = uri.getQueryParameter("from");
        if (TextUtils.isEmpty(statisticFrom)) {
            statisticFrom = "0";
        }
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassFilter());
        }
        // An empty id is still reported as handled: the error is uploaded and the subclass default
        // jump runs.
        if (TextUtils.isEmpty(parseMakeupId)) {
            Debug.i(TAG, "illegal makeupId");
            // 统计
            ErrorUploader.upload(MaterialErrorType.MAKEUP_ID_ERROR, "", parseMakeupId, "", "跳转使用某个分类妆容协议不满足 " + uri);

            jumpToDefault(activity);
            return true;
        }

        ThemeMakeupConcrete concrete = ConcreteStore.findConcrete(parseMakeupId);
        if (concrete != null) {
            long categoryId = concrete.getCategoryId();
            DownloadState state = DownloadStateUtil.getDownloadState(concrete);
            // Only INIT, DOWNLOADING and FINISH have cases; any other state returns true with no
            // jump and no dialog.
            switch (state) {
                // Before downloading, a version range rejected by VersionUtil takes the
                // fallback-category jump at once.
                case INIT:
                case DOWNLOADING:
                    // 版本不满足时走备用跳转
                    if (!VersionUtil.isAlwaysAllowed(concrete.getMaxVersion(), concrete.getMinVersion())) {
                        jumpToFallbackCategory(activity, categoryId, parseMakeupId);
                        return true;
                    }
                    // 显示loading
                    loadingDialog = new LoadingDialog.Builder(activity).setCancelable(false).build();
                    loadingDialog.show();
                    // Each call registers a new listener, which keeps the activity until a
                    // terminal state arrives.
                    EventBus.getDefault().register(new MakeupDownloadListener(activity, concrete));
                    // A download already in progress is only waited on; a downloader starts only
                    // from INIT.
                    if (state == DownloadState.INIT) {
                        // 开始下载
                        new ConcreteDownloader(concrete, false).start();
                    }
                    break;
                case FINISH:
                    // 直接使用
                    jumpToCategory(activity, categoryId, parseMakeupId);
                    break;
            }
            return true;
        }

        // Reached when the store has no concrete for the id; the error is uploaded before the
        // fallback jump.
        Debug.i(TAG, "concrete is not exist,makeupId=" + parseMakeupId);
        ErrorUploader.upload(MaterialErrorType.MAKEUP_ID_ERROR, "", parseMakeupId, "", "跳转使用某个分类妆容找不到指定妆容 " + uri);

        jumpToFallback(activity);
        return true;
    }

    protected abstract String parseMakeupId(Uri uri);

    protected abstract void jumpToFallback(Activity activity);

    protected abstract void jumpToDefault(Activity activity);

    protected abstract void jumpToCategory(Activity activity, long categoryId, String makeupId);

    protected abstract void jumpToFallbackCategory(Activity activity, long categoryId, String target_makeUpId);

    protected abstract void jumpToError(Activity activity);


    void finishActivity(Activity activity) {
        Debug.i(TAG, "finishAttachActivity()...attach activity finish");
        activity.finish();
    }

    /**
     * Shared by handle and the listener; it is set to null after dismissal so that a later event
     * skips dismissing it.
     */
    private LoadingDialog loadingDialog;

    public class MakeupDownloadListener {
        private Activity activity;
        private ThemeMakeupConcrete concrete;

        public MakeupDownloadListener(Activity activity, ThemeMakeupConcrete concrete) {
            this.activity = activity;
            this.concrete = concrete;
        }

        private void unregister() {
            EventBus.getDefault().unregister(this);
            activity = null;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ConcreteChangedEvent event) {
            ThemeMakeupConcrete changedConcrete = event.getConcrete();
            // Matching is by reference, so only events carrying this exact concrete instance are
            // handled.
            if (changedConcrete != concrete) {
                return;
            }

            DownloadState state = DownloadStateUtil.getDownloadState(changedConcrete);
            // Progress events leave the dialog showing.
            if (state == DownloadState.DOWNLOADING) {
                return;
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // Any state other than FINISH shows a network-error toast, calls jumpToError, then
            // finishes the hosting activity.
            if (state == DownloadState.FINISH) {
                jumpToCategory(activity, changedConcrete.getCategoryId(), changedConcrete.getMakeupId());
            } else {
                // 直接显示加载失败
                ToastHelper.show(R.string.error_network);
                jumpToError(activity);
                finishActivity(activity);
            }

            // Unregistering after one terminal event makes the listener one-shot and drops its
            // activity reference.
            unregister();
        }
    }
}
