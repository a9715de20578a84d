/*
 * Fragment that starts a share for a platform and tracks its loading state. share() returns false
 * when the platform has no processor. Otherwise it attaches a listener that shows and hides one
 * reusable loading dialog, notifying the activity if it implements ShareLauncherStateListener, and
 * then runs the processor. An EventBus subscriber is registered from onCreate to onDestroy, and
 * onActivityResult forwards results to SnsManager.
 */
package com.renvozo.makeupshare;

import android.content.Intent;
import android.os.Bundle;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.dialog.LoadingDialog;
import com.renvozo.makeupcore.dialog.ProgressTaskDialog;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupshare.channels.AbsShareProcessor;
import com.renvozo.makeupshare.channels.MeipaiImageTarget;
import com.renvozo.makeupshare.channels.MeipaiVideoTarget;
import com.renvozo.makeupshare.channels.ShareParams;
import com.renvozo.makeupshare.event.ShareResultEvent;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareLauncherFragment extends BaseFragment {

    public static final String TAG = "f";

    private LoadingDialog progressDialog;

    private ShareLauncherEventSubscriber eventSubscriber = new ShareLauncherEventSubscriber();


    /**
     * 分享操作时的loading
     */
    private void showLoading() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // Created once and reused for every later share.
            progressDialog = new LoadingDialog.Builder(getActivity()).setCanceledOnTouchOutside(false).build();
        }

        // show is skipped when the dialog is already visible. Errors from show are printed rather
        // than thrown.
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getActivity() instanceof ShareLauncherStateListener) {
            ((ShareLauncherStateListener) getActivity()).onShowLoading();
        }
    }

    /**
     * 分享完成后隐藏loading
     */
    private void hideLoading() {
        // Unlike ShareFragment2, only this callback is guarded; the dismiss below always runs.
        if (getActivity() != null && !getActivity().isFinishing()
                && getActivity() instanceof ShareLauncherStateListener) {
            ((ShareLauncherStateListener) getActivity()).onHideLoading();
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
     * @param platform 分享平台
     * @param params   分享参数
     */
    public boolean share(SharePlatform platform, final ShareParams params) {
        // The lookup, the listener setup and, except for Meipai targets, the processing itself all
        // run on the calling thread.
        final AbsShareProcessor processor = platform.getShareProcessor();
        if (processor == null) {
            Debug.c(TAG, "share: shareProcessor is null;sharePlatform=" + platform);
            // False tells the caller nothing was started. True below means processing began, not
            // that the share succeeded.
            return false;
        }
        processor.setListener(new AbsShareProcessor.ShareListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish(boolean succeed) {
                // The success flag is not used, so loading is hidden either way.
                hideLoading();
            }
        });

        // Meipai image and video targets run process inside ProgressTaskDialog.doInBackground;
        // every other processor runs on the calling thread.
        if (processor instanceof MeipaiVideoTarget || processor instanceof MeipaiImageTarget) {
            new ProgressTaskDialog(getActivity()) {
                @Override
                public void doInBackground() {
                    // The activity is fetched when the task runs, not when share was called.
                    processor.process(ShareLauncherFragment.this.getActivity(), params);
                }
            }.execute();

        } else {
            processor.process(getActivity(), params);
        }
        return true;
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
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the shared platform manager on every destroy. hideLoading skips the listener
        // callback once the activity is finishing, but still dismisses the dialog.
        SharePlatformManager.getInstance().release();
        EventBus.getDefault().unregister(eventSubscriber);
        hideLoading();
    }

    /**
     * 接收分享结果事件
     */
    public class ShareLauncherEventSubscriber {
        /**
         * Runs on the main thread. Because it is a method of an inner class, the subscriber keeps
         * this fragment referenced while registered.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ShareResultEvent event) {
            if (event == null) {
                return;
            }
            // Only success is logged; other results are ignored.
            if (event.getResult() == ShareResultEvent.RESULT_SUCCESS) {
                Debug.c(TAG, "美拍分享成功");
            }
        }
    }

    /**
     * 分享时loading isShow的回调
     */
    public interface ShareLauncherStateListener {
        /**
         * 显示loading时的回调
         */
        void onShowLoading();

        /**
         * Called whenever hideLoading runs while the activity is present and not finishing, even
         * if no dialog is showing.
         */
        void onHideLoading();
    }
}
