/*
 * Fragment that runs share actions for its host activity. share() looks up the platform's
 * processor and runs it on the UI thread with a listener that shows and hides one loading dialog;
 * it also notifies the activity when that activity implements ShareFragmentStateListener.
 * shareWithContent turns a title, text, link and image into ShareParams per platform, downloading
 * remote images into the external cache before sharing. The module read from the arguments tags
 * each processor. An EventBus subscriber lives from onCreate to onDestroy, and onActivityResult
 * forwards results to SnsManager.
 */
package com.renvozo.makeupshare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.dialog.LoadingDialog;
import com.renvozo.makeupcore.dialog.ProgressTaskDialog;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.net.HttpRequestUtil;
import com.renvozo.makeupcore.util.HashUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupshare.channels.AbsShareProcessor;
import com.renvozo.makeupshare.channels.ShareParams;
import com.renvozo.makeupshare.event.ShareResultEvent;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareFragment2 extends BaseFragment {
    private static final String TAG = "Debug_" + ShareFragment2.class.getSimpleName();

    /**
     * Read from the arguments in onCreate. It may stay null, in which case getModule reports
     * UNDEFINE.
     */
    private SharePlatformStatistics.Module module;

    /**
     * Built on the first showLoading and reused afterwards by every share started through this
     * fragment.
     */
    private LoadingDialog progressDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy. This object, not the fragment,
     * receives ShareResultEvent.
     */
    private ShareFragmentEventSubscriber eventSubscriber = new ShareFragmentEventSubscriber();

    public static ShareFragment2 newInstance(SharePlatformStatistics.Module module) {
        ShareFragment2 shareFragment = new ShareFragment2();
        Bundle bundle = new Bundle();
        // Stored under the same "module" key that readArguments reads back.
        bundle.putSerializable("module", module);
        shareFragment.setArguments(bundle);
        return shareFragment;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            module = (SharePlatformStatistics.Module) bundle.getSerializable("module");
        }
    }

    /**
     * 获取统计模块，未设置时为UNDEFINE
     */
    private SharePlatformStatistics.Module getModule() {
        return module == null ? SharePlatformStatistics.Module.UNDEFINE : module;
    }

    /**
     * 分享操作时的loading
     */
    private void showLoading() {
        // A dialog cannot be attached to an absent or finishing activity, so the call does nothing
        // in that case.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog.Builder(getActivity()).setCanceledOnTouchOutside(false).build();
        }

        // The isShowing check stops repeated onStart calls from showing the dialog twice. Errors
        // from show are printed rather than thrown.
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The activity is told after the dialog is shown, and only when it implements
        // ShareFragmentStateListener.
        if (getActivity() instanceof ShareFragmentStateListener) {
            ((ShareFragmentStateListener) getActivity()).onShowLoading();
        }
    }

    /**
     * 分享完成后隐藏loading
     */
    private void hideLoading() {
        // Unlike ShareLauncherFragment, this guard covers the dismiss below as well as the
        // listener call.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getActivity() instanceof ShareFragmentStateListener) {
            ((ShareFragmentStateListener) getActivity()).onHideLoading();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param platform    分享平台
     * @param shareParams 分享参数
     */
    public void share(final SharePlatform platform, final ShareParams shareParams) {
        // Everything, including the processor lookup, is posted to the UI thread, so the download
        // callback can call this from its own thread. getActivity must be non-null when share is
        // called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AbsShareProcessor processor = platform.getShareProcessor();
                // A platform without a processor is logged and skipped; no loading is shown and no
                // callback fires.
                if (processor == null) {
                    Debug.c(TAG, "share: shareProcessor is null;sharePlatform=" + platform);
                    return;
                }
                // The processor's start and finish drive the loading dialog. The success flag is
                // not used, so loading is hidden either way.
                processor.setListener(new AbsShareProcessor.ShareListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onFinish(boolean succeed) {
                        hideLoading();
                    }
                });
                processor.setModule(ShareFragment2.this.getModule());
                processor.process(getActivity(), shareParams);
            }
        });
    }

    /**
     * 接收分享结果事件
     */
    public static class ShareFragmentEventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ShareResultEvent event) {
            if (event == null) {
                return;
            }
            // Only success is logged; other results are ignored here.
            if (event.getResult() == ShareResultEvent.RESULT_SUCCESS) {
                Debug.c(TAG, "美拍分享成功");
            }
        }
    }

    public boolean handleIntent(Intent intent) {
        // Always reports the intent as unhandled.
        return false;
    }

    /**
     * 将结果转发给分享SDK的授权回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to SnsManager, whatever its request code, and any loading still
        // showing is then hidden.
        com.renvozo.libmtsns.framwork.SnsManager.onActivityResult(requestCode, resultCode, data);
        hideLoading();
        Debug.c(TAG, ">>>onActivityResult ShareManager.ssoAuthorizeCallBack");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Arguments are read here, so getModule reflects them only after onCreate.
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    public void onDestroy() {
        // Releases the shared platform manager. hideLoading here does nothing once the activity is
        // finishing, so the dialog is also dismissed directly.
        super.onDestroy();

        SharePlatformManager.getInstance().release();
        // Pairs with the register in onCreate. Without it, the subscriber would stay in EventBus
        // after the fragment is gone.
        EventBus.getDefault().unregister(eventSubscriber);
        hideLoading();
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 分享时loading isShow的回调
     */
    public interface ShareFragmentStateListener {
        /**
         * 显示loading时的回调
         */
        void onShowLoading();

        /**
         * Called from hideLoading before the dialog is dismissed, and only while the activity is
         * present and not finishing.
         */
        void onHideLoading();
    }

    /**
     * 带内容的分享
     *
     * @param platform      分享平台
     * @param shareTitle    标题
     * @param shareContent  内容
     * @param shareUrl      url链接
     * @param shareImageUrl 图片url或本地路径
     */
    public void shareWithContent(SharePlatform platform, String shareTitle,
                                 String shareContent, String shareUrl, String shareImageUrl) {
        // A link share needs only the URL. The URL is trimmed and sent as text params, and the
        // title, content and image are ignored.
        if (platform == SharePlatform.LINK) {
            if (TextUtils.isEmpty(shareUrl)) {
                Debug.e(TAG, "share link but link is null or empty");
                return;
            }
            share(platform, ShareParams.ShareParamsFactory.ofTextNoPath("",
                    shareUrl.trim()));
            return;
        }

        // Sina, Facebook and both QQ targets get a platform-specific suffix string appended to the
        // content. Other platforms keep the content unchanged.
        if (platform == SharePlatform.SINA) {
            shareContent += getString(R.string.miji_share_end_sina);
        } else if (platform == SharePlatform.FACEBOOK) {
            shareContent += getString(R.string.miji_share_end_fb);
        } else if (platform == SharePlatform.QQ_FRIEND || platform ==
                SharePlatform.QQ_ZONE) {
            shareContent += getString(R.string.miji_share_end_qq);
        }

        //分享到QQ空间和QQ聊天
        if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
            // QQ targets pass the image as given, remote or local. They skip the empty-image check
            // and the download below.
            share(platform, ShareParams.ShareParamsFactory.ofLinkWithImage(shareTitle, shareContent, shareUrl, shareImageUrl));
            return;
        }

        // Every other platform needs an image; without one, nothing is shared.
        if (TextUtils.isEmpty(shareImageUrl)) {
            Debug.e(TAG, "imageUrl is null or empty");
            return;
        }

        //命中缓存,直接分享,否则先下载到sd卡上
        if (URLUtil.isHttpUrl(shareImageUrl) || URLUtil.isHttpsUrl(shareImageUrl)) {
            // The cache file lives in the application's external cache directory. Its name is
            // HashUtil.hash of the URL plus .jpg.
            File externalCacheDir = BaseApplication.a().getExternalCacheDir();
            final String imageName = HashUtil.hash(shareImageUrl) + ".jpg";
            File localImageFile = new File(externalCacheDir, imageName);
            final String localImagePath = localImageFile.getAbsolutePath();
            Debug.c(TAG, "imagePath=" + localImagePath);
            //构造使用本地图片路径的shareParams
            final ShareParams shareParams = ShareParams.ShareParamsFactory.ofLinkWithLocalImage(shareTitle, shareContent, shareUrl, localImagePath);
            // An existing file counts as a cache hit and is shared at once. Otherwise it must be
            // downloaded first, which needs a network.
            if (!localImageFile.exists()) {

                // Offline, the user sees a network error toast and nothing is shared.
                if (!com.renvozo.library.util.net.NetworkUtils.isNetworkAvailable(getActivity())) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper
                                    .show(R.string.error_network);
                        }
                    });

                } else {
                    // The download is started inside ProgressTaskDialog.doInBackground, and any UI
                    // work in it is posted with runOnUiThread.
                    new ProgressTaskDialog(getActivity()) {
                        @Override
                        public void doInBackground() {
                            try {
                                ShareFragment2.this.getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        ShareFragment2.this.showLoading();
                                    }
                                });
                                // Any leftover file at the target path is deleted before the
                                // request writes there. This way the later existence check
                                // reflects only this download.
                                com.renvozo.library.util.file.FileUtils.deleteFile(localImagePath);
                                HttpRequestUtil.getInstance().sendRequestAsync(shareImageUrl, new com.renvozo.grace.http.callback.FileCallback(
                                        localImagePath) {
                                    @Override
                                    public void onStart(long total, long current) {

                                    }

                                    @Override
                                    public void onProgress(long total,
                                                  long current, long speed) {
                                    }

                                    @Override
                                    public void onFinish(long total,
                                                  long current, long speed) {
                                        // The fragment may be detached by the time the download
                                        // ends; with no activity, the result is dropped.
                                        final FragmentActivity activity = ShareFragment2.this.getActivity();
                                        if (activity == null) {
                                            return;
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                ShareFragment2.this.hideLoading();
                                            }
                                        });

                                        // A finished request counts as success only if the file
                                        // now exists. Otherwise it is reported as a network error.
                                        boolean isExist = com.renvozo.library.util.file.FileUtils.isFileExists(localImagePath);
                                        if (!isExist) {
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    ToastHelper
                                                            .show(R.string.error_network);
                                                }
                                            });
                                            return;
                                        }
                                        // share() moves to the UI thread by itself, so it is
                                        // called directly from this callback.
                                        ShareFragment2.this.share(platform, shareParams);
                                    }

                                    @Override
                                    public void onException(com.renvozo.grace.http.HttpRequest request, int errorCode,
                                                  Exception exception) {
                                        final FragmentActivity activity = ShareFragment2.this.getActivity();
                                        if (activity == null) {
                                            return;
                                        }
                                        // On a failed request, the loading is hidden and a network
                                        // error is shown; nothing is shared.
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                ShareFragment2.this.hideLoading();
                                                ToastHelper
                                                        .show(R.string.error_network);
                                            }
                                        });
                                    }
                                });
                            } catch (Exception e) {
                                // Exceptions while starting the download are logged and the share
                                // is dropped.
                                Debug.d(TAG, e);
                            }
                        }
                    }.execute();
                }
                // Sharing continues in the download callback, so this path returns without sharing
                // now.
                return;
            } else {
                share(platform, shareParams);
            }
        } else {
            // Values that are not HTTP or HTTPS URLs are taken as local paths and passed straight
            // through, with no existence check.
            share(platform, ShareParams.ShareParamsFactory.ofLinkWithLocalImage(shareTitle, shareContent, shareUrl, shareImageUrl));
        }
    }
}
