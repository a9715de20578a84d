/*
 * Resolves a numeric material id from a protocol uri to a stored theme-makeup material and calls
 * subclass hooks. A downloaded material opens its detail. A material allowed on this app version
 * is downloaded first behind a loading dialog. Otherwise the handler falls back.
 * MaterialDownloadListener waits on the main thread for change events for that material. On the
 * first non-DOWNLOADING one it dismisses the dialog, calls openMaterialDetail on FINISH or
 * openMaterial after an error toast, then unregisters.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.dialog.LoadingDialog;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupeditor.data.db.MaterialRepository;
import com.renvozo.makeupeditor.material.event.MaterialChangedEvent;
import com.renvozo.makeupeditor.material.download.MaterialDownloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MaterialJumpHandler extends ProtocolJumpHandler {
    private static final String TAG = "Debug_" + MaterialJumpHandler.class.getSimpleName();
    protected String statisticFrom;

    @Override
    public boolean requiresActivity() {
        return true;
    }

    @Override
    public boolean handle(Uri uri, Activity activity) {
        // The ClassFilter event is posted before the id is parsed, so even a bad id triggers it.
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassFilter());
        }

        String rawMaterialId = uri.getQueryParameter("materialid");
        // -1 marks an unusable id. A missing value makes Long.parseLong(null) throw
        // NumberFormatException, and text such as materialid=abc also throws, so both leave -1; an
        // explicit -1 is treated the same way.
        long materialId = -1;
        try {
            materialId = Long.parseLong(rawMaterialId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        statisticFrom = uri.getQueryParameter("from");
        if (TextUtils.isEmpty(statisticFrom)) {
            statisticFrom = "0";
        }

        // An illegal id and an id with no stored material both end in jumpToFallback below.
        if (materialId == -1) {
            Debug.d(TAG, "illegal materialid=" + rawMaterialId);
        } else {
            ThemeMakeupMaterial material = MaterialRepository.findMaterial(materialId);
            if (material != null) {
                DownloadState state = DownloadStateUtil.getDownloadState(material);
                // Only INIT, DOWNLOADING and FINISH are handled; any other state returns true
                // without a jump.
                switch (state) {
                    // Before downloading, a version range rejected by VersionUtil runs the
                    // per-material fallback instead.
                    case INIT:
                    case DOWNLOADING:
                        // 版本不满足时走备用跳转
                        if (!VersionUtil.isAlwaysAllowed(material.getMaxVersion(), material.getMinVersion())) {
                            jumpToFallbackMaterial(activity, material);
                            return true;
                        }
                        // 显示loading
                        loadingDialog = new LoadingDialog.Builder(activity).setCancelable(false).build();
                        loadingDialog.show();
                        EventBus.getDefault().register(new MaterialDownloadListener(activity, material));
                        // A download already running is waited on rather than started again.
                        if (state == DownloadState.INIT) {
                            // 开始下载
                            new MaterialDownloader(material).start();
                        }
                        break;
                    case FINISH:
                        // 直接使用
                        openMaterialDetail(activity, material);
                        break;
                }
                return true;
            }

            Debug.i(TAG, "material is not exist,materialId=" + materialId);
        }

        jumpToFallback(activity);
        return true;
    }

    protected abstract void jumpToFallback(Activity activity);

    protected abstract void jumpToFallbackMaterial(Activity activity, ThemeMakeupMaterial material);

    /**
     * Closes the hosting activity; subclasses call it after starting their target screen.
     */
    protected void finishActivity(Activity activity) {
        Debug.i(TAG, "finishAttachActivity()...attach activity finish");
        activity.finish();
    }

    protected abstract void openMaterialDetail(Activity activity, ThemeMakeupMaterial material);

    protected abstract void openMaterial(Activity activity, ThemeMakeupMaterial material);

    /**
     * Shared with the listener, which dismisses it and sets it to null once a terminal state
     * arrives.
     */
    private LoadingDialog loadingDialog;

    public class MaterialDownloadListener {
        private Activity activity;
        private ThemeMakeupMaterial material;

        public MaterialDownloadListener(Activity activity, ThemeMakeupMaterial material) {
            this.activity = activity;
            this.material = material;
        }

        private void unregister() {
            EventBus.getDefault().unregister(this);
            activity = null;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MaterialChangedEvent event) {
            ThemeMakeupMaterial changedMaterial = event.getMaterial();
            // Matching is by reference; events for other material instances are ignored.
            if (changedMaterial != material) {
                return;
            }

            if (DownloadStateUtil.getDownloadState(changedMaterial) == DownloadState.DOWNLOADING) {
                return;
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // The state is read again here: FINISH opens the detail, and any other state falls
            // back to openMaterial.
            if (DownloadStateUtil.getDownloadState(changedMaterial) == DownloadState.FINISH) {
                openMaterialDetail(activity, changedMaterial);
            } else {
                // 直接显示加载失败
                ToastHelper.show(R.string.error_network);
                openMaterial(activity, changedMaterial);
            }

            // After one terminal event the listener leaves EventBus and drops the activity.
            unregister();
        }
    }
}
