/*
 * Hosts a web page fragment under a top bar and routes the page's callbacks into the bar and a
 * share dialog. onCreate builds the web fragment, then the bar, then a share fragment with no
 * view. Fragments found by tag after re-creation are reused instead of added again. The page's
 * listener sets the bar title and toggles its right reload button. On a share request it stores
 * the content and callback in fields that the dialog's click handler reads later. Back presses,
 * activity results and new intents go to the fragments first.
 */
package com.renvozo.makeup.common.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.CommonWebViewFragment;
import com.renvozo.makeupcore.webview.CommonWebViewListener;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupshare.ShareDialog;
import com.renvozo.makeupshare.ShareFragment2;
import com.renvozo.makeupshare.channels.ShareParams;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;
import com.renvozo.webview.listener.MTCommandScriptListener;

import java.util.List;

public class MakeupCommonWebViewActivity extends MTBaseActivity {

    private static final String TAG = "Debug_" + MakeupCommonWebViewActivity.class.getSimpleName();
    private CommonWebViewExtra extra;
    private MDTopBarView topBarView;

    private CommonWebViewFragment fwebViewFragment;

    private ShareFragment2 shareFragment;
    private ShareParams shareInfo;   // 当前分享的内容
    private ShareDialog shareDialog; // 当前的分享窗口
    /**
     * Stays UNDEFINE here; its name() is both the share fragment's tag and the module passed to
     * click statistics.
     */
    private SharePlatformStatistics.Module shareModule = SharePlatformStatistics.Module.UNDEFINE;
    private MTCommandScriptListener.ShareCallback currentShareCallback; // 当前分享的回调

    private CommonWebViewListener webViewListener = new CommonWebViewListener() {

        @Override
        public void setTopBarVisible(boolean isShow) {
            // Shows or hides only the right button, which reloads the page; the rest of the bar is
            // untouched.
            if (isShow) {
                topBarView.showRightButton();
            } else {
                topBarView.hideRightButton();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            topBarView.setTitle(title);
        }

        @Override
        public void onShare(String title, String content, String imageUrl, String linkUrl, final MTCommandScriptListener.ShareCallback shareCallback) {
            super.onShare(title, content, imageUrl, linkUrl, shareCallback);
            // Overwritten on every share request, and the click handler reads these fields at
            // click time, so a reused dialog always shares the latest content.
            shareInfo = ShareParams.ShareParamsFactory.ofLinkWithImage(title, content, linkUrl, imageUrl);
            currentShareCallback = shareCallback;
            // The first flag is true only when imageUrl is non-empty, so the platform list can
            // differ between link-only and image shares.
            List<SharePlatform> platforms = SharePlatformManager.getInstance().getPlatforms(!TextUtils.isEmpty(imageUrl), true);
            // The dialog is built once and then reused; later requests only replace its platform
            // list.
            if (shareDialog == null) {
                // isDestroyed exists only from API 17, so older devices skip this check; on newer
                // ones a destroyed activity gets no dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) {
                        return;
                    }
                }
                shareDialog = new ShareDialog.ShareDialogBuilder(MakeupCommonWebViewActivity.this).setPlatforms(platforms).setListener(new ShareDialog.ShareDialogBuilder.OnPlatformClickListener() {

                    @Override
                    public void onPlatformClick(SharePlatform sharePlatform) {
                        // 防止快速重复点击
                        if (MTBaseActivity.isFastClick(500L)) {
                            return;
                        }
                        // The page is told the share succeeded, with the platform name, as soon as
                        // a platform is picked, before sharing starts.
                        if (currentShareCallback != null) {
                            currentShareCallback.onShareSuccess(sharePlatform.getPlatformName());
                        }
                        SharePlatformStatistics.logPlatformClick(shareModule, sharePlatform);
                        // If the share fragment is not attached, the click is still reported and
                        // logged but nothing is shared.
                        if (shareFragment != null && shareFragment.isAdded()) {
                            shareFragment.shareWithContent(sharePlatform, shareInfo.getShareTitle(), shareInfo.getShareContent(), shareInfo.getLinkUrl(), shareInfo.getImageUrl());
                        }
                    }
                }).build();
            } else {
                shareDialog.setPlatforms(platforms);
            }
            // Exceptions from show() are only printed, so a failed show does not crash the
            // activity.
            try {
                shareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取跳转到该界面的跳转意图
     */
    public static Intent createIntent(Context context, CommonWebViewExtra extra) {
        Intent intent = new Intent(context, MakeupCommonWebViewActivity.class);
        Bundle bundle = new Bundle();
        // The key is the class's simple name, which is the same key initWebViewFragment reads
        // back.
        bundle.putParcelable(CommonWebViewExtra.class.getSimpleName(), extra);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 获取跳转到该界面的跳转意图
     */
    public static Intent createIntentForUrl(Context context, String url) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        // Only the URL is set; every other field keeps its default.
        extra.mUrl = url;
        return createIntent(context, extra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meitu_webview_activity);

        // Order matters: initWebViewFragment fills extra, which initTopBar then reads for the
        // initial title.
        initWebViewFragment();
        initTopBar();
        initShareFragment();
    }

    /**
     * 初始化WebViewFragment
     */
    private void initWebViewFragment() {
        FragmentManager fm = getSupportFragmentManager();

        fwebViewFragment = (CommonWebViewFragment) fm.findFragmentByTag(CommonWebViewFragment.FRAGMENT_TAG);
        // extra is read only when the fragment is created here, so after re-creation it stays null
        // and the title comes from onReceivedTitle instead.
        if (fwebViewFragment == null) {
            extra = getIntent().getParcelableExtra(CommonWebViewExtra.class.getSimpleName());
            fwebViewFragment = CommonWebViewFragment.newInstance(extra);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.meitu_content_fl, fwebViewFragment, CommonWebViewFragment.FRAGMENT_TAG);
            // Allowing state loss lets the commit run even after state was saved, instead of
            // throwing.
            ft.commitAllowingStateLoss();
        }
        // Set on both paths so that a fragment found by tag also reports to this instance's
        // listener.
        fwebViewFragment.setWebViewListener(webViewListener);
    }

    /**
     * 初始化顶部导航栏
     */
    private void initTopBar() {
        topBarView = (MDTopBarView) findViewById(R.id.common_webview_topbar);
        useImmersiveMode(topBarView);
        // Hidden until the page asks for it through setTopBarVisible.
        topBarView.hideRightButton();

        if (extra != null && !TextUtils.isEmpty(extra.mTitle)) {
            topBarView.setTitle(extra.mTitle);
        }

        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back within the page when the fragment can, and closes the activity only
                // when it cannot.
                if (!fwebViewFragment.handleBackPressed()) {
                    finish();
                }
            }
        });

        topBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the page is not reloaded; a toast shows the error message
                // instead.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getBaseApplication())) {
                    ToastHelper.show(BaseApplication.getBaseApplication().getResources().getString(R.string.error_network));
                    return;
                }
                fwebViewFragment.reload();
            }
        });
    }

    /**
     * 初始化分享控件
     */
    public void initShareFragment() {
        FragmentManager fm = getSupportFragmentManager();

        shareFragment = (ShareFragment2) fm.findFragmentByTag(shareModule.name());
        if (shareFragment == null) {
            shareFragment = ShareFragment2.newInstance(shareModule);
            FragmentTransaction ft = fm.beginTransaction();
            // Added without a container, so the share fragment has no view and only does the
            // sharing work.
            ft.add(shareFragment, shareModule.name());
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both fragments, so either one can handle its own request codes.
        if (fwebViewFragment != null) {
            fwebViewFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (fwebViewFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are passed on so the share fragment can handle what comes back to this
        // activity.
        if (shareFragment != null) {
            shareFragment.handleIntent(intent);
        }
    }
}
