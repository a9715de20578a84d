/*
 * Hosts the home screen: it builds a pull-down container with a scaling selfie button, places a
 * regular or Halloween home fragment depending on a switch, and forwards dialogs to
 * HomeDialogHelper and an operation dialog manager. HomePresenter decides which dialogs and
 * updates to show and calls back through the HomeDialogView methods here. Two EventBus
 * subscribers, registered in onCreate and unregistered in onDestroy, turn reset, reload,
 * try-makeup, network and push-token events into fragment calls or saved state. Pulling the
 * container far enough ends in a scroll that launches the selfie camera, and onResume unlocks the
 * container once the camera returns.
 */
package com.renvozo.makeup.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.home.display.HomeSwitch;
import com.renvozo.makeup.home.statistics.HomeStatistics;
import com.renvozo.makeup.home.util.HomeUtils;
import com.renvozo.makeup.home.widget.HomeContainerLayout;
import com.renvozo.makeup.preference.SoftwareInfoHelper;
import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.PushDialog;
import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeup.push.outerpush.PushPrefs;
import com.renvozo.makeup.push.outerpush.TokenEvent;
import com.renvozo.makeup.startup.activity.FinishEvent;
import com.renvozo.makeup.startup.business.task.NetworkConnectedTask;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.model.HomeReloadEvent;
import com.renvozo.makeupcore.modular.model.HomeResetEvent;
import com.renvozo.makeupcore.modular.model.TryMakeupStateEvent;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;
import com.renvozo.makeupcore.modular.router.TryMakeupModuleRouter;
import com.renvozo.makeupcore.util.ActivityTracker;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.AppPaths;
import com.renvozo.makeupcore.util.NetWorkChangeReceiver;
import com.renvozo.makeupcore.util.NetworkStateEvent;
import com.renvozo.makeupeditor.util.CloudPictureCollectionUtil;
import com.renvozo.makeupoperation.OperateDialogManager;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页 Activity
 *
 */
public class MakeupMainActivity extends MTBaseActivity implements HomeDialogView, HomeContainerLayout.LayoutScrollListener {
    // 拉起相机后，在onResume里恢复首页容器
    private boolean selfieLaunchPending = false;

    private OperateDialogManager operationHelper;
    private HomePresenter presenter;
    private HomeDialogHelper dialogManager;
    private HomeExtra homeExtra;
    private BaseHomeFragment homeFragment;
    /**
     * Read from HomeSwitch in onCreate before the container and fragment are built, because both
     * pick their Halloween variants from it.
     */
    private boolean isHalloween;
    private HomeContainerLayout homeContainer;
    private RelativeLayout.LayoutParams selfieLayoutParams;
    private ImageView selfieButton;
    private Matrix imageMatrix;
    /**
     * Intrinsic width of the selfie drawable, set in initSelfieButton. onScrolled divides by it.
     */
    private int selfieImageSize;
    /**
     * Upper bound for the selfie image scale while pulling, computed in initSelfieButton.
     */
    private float selfieScale;
    private HomeEventSubscriber homeEventSubscriber = new HomeEventSubscriber();
    private OuterPushSubscriber outerPushSubscriber = new OuterPushSubscriber();

    private NetWorkChangeReceiver networkReceiver;
    //首次进入首页
    private boolean startupDone;
    //监控键盘的弹起
    private int lastLayoutHeight = 0;
    /**
     * Set to true on a window focus change, which also refreshes the fragment. Reset and
     * try-makeup events set it back to false so the next focus change refreshes again.
     * onConfigurationChanged refreshes only while it is true.
     */
    private boolean fragmentNeedsRefresh = false;
    public static class OuterPushSubscriber {
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEventMainThread(TokenEvent event) {
            // The token event is sticky, so it is removed here to stop it being delivered again
            // when a subscriber registers later.
            EventBus.getDefault().removeStickyEvent(event);
            PushPrefs.saveDeviceToken(event.getToken());
        }
    }

    public class HomeEventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(HomeStub stub) {
            if (stub != null) {
                // Any HomeStub event starts the storage permission flow.
                MakeupMainActivity.this.requestStoragePermission();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final HomeResetEvent event) {
            // Clears the flag before the reset so the next focus change refreshes the fragment
            // content again.
            fragmentNeedsRefresh = false;
            if (homeFragment != null) {
                homeFragment.resetHomeState();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final HomeReloadEvent event) {
            setHomeVisible(true);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final TryMakeupStateEvent event) {
            fragmentNeedsRefresh = false;
            if (homeFragment != null) {
                homeFragment.setLoadingState(TryMakeupModuleRouter.isShowTryMakeup());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final NetworkStateEvent event) {
            if (event.state == NetworkStateEvent.STATE_CONNECTED) {
                // Only the connected state starts the task. Other states are ignored.
                new NetworkConnectedTask().execute();
            }
        }
    }

    public static void start(final Activity launcher) {
        start(launcher, null);
    }

    public static void start(final Activity launcher, final HomeExtra openExtra) {
        start(launcher, openExtra, true);
    }

    /**
     * start method to start the activity
     *
     * @param launcher 启动页面
     */
    public static void start(final Activity launcher, final HomeExtra openExtra, final boolean resetTask) {
        // Posts a ClassFilter event before starting the home screen.
        EventBus.getDefault().post(new ClassFilter());
        launcher.startActivity(createIntent(launcher, openExtra));
        if (resetTask) {
            // With resetTask true, the launching activity is finished, so back does not return to
            // it. The one- and two-argument overloads always pass true.
            launcher.finish();
        }
        ActivityTransitions.fadeIn(launcher);
    }

    public static Intent createIntent(final Activity launcher, final HomeExtra openExtra) {
        Intent intent = new Intent(launcher, MakeupMainActivity.class);
        // The extra is keyed by the simple class name, the same key dismissAll and onNewIntent
        // read it back with. It may be null.
        intent.putExtra(HomeExtra.class.getSimpleName(), openExtra);
        return intent;
    }

    private void onStoragePermissionGranted(final int requestCode, final int[] grantResults) {
        // 100 is the request code used in requestStoragePermission.
        if (requestCode == 100) {
            dismissAll();
        }
    }

    private void setupLayoutListener() {
        findViewById(android.R.id.content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                // A change in the content view's height while in the foreground, for example when
                // a keyboard opens or closes, nudges the container by one pixel and ends its
                // scroll so the pull state is laid out again.
                int height = bottom - top;
                if (lastLayoutHeight != 0 && lastLayoutHeight != height && !isInBackground) {
                    homeContainer.scrollBy(0, -1);
                    homeContainer.onScrollEnd();
                }
                lastLayoutHeight = height;
            }
        });
    }


    /**
     * 注册网络状态变化的广播接收者
     */
    private void registerNetworkReceiver(){
        // Registered only on API 24 and later, and only once. The platform no longer delivers
        // CONNECTIVITY_ACTION to manifest-declared receivers there. onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (networkReceiver == null) {
                networkReceiver = new NetWorkChangeReceiver();
                IntentFilter intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(networkReceiver, intentFilter);
            }
        }
    }

    @Override
    public void showUserPlanDialog() {
        // The operation dialog is optional, but the user plan dialog always shows.
        if (this.operationHelper != null) {
            operationHelper.show();
        }
        dialogManager.showUserPlanDialog();
    }

    @Override
    public void onScrolled(final int currHeight, final int targetHeight) {
        // Sizes the selfie area to the pulled height, clamped to the target, and scales the camera
        // icon around its center. For example, with a 100 px icon, a scale cap of 1.5 and a target
        // of 200: a pull of 80 gives ratio 0.8, height 80 and top margin -10. A pull of 300 is
        // clamped to 200, giving ratio 2.0, capped to 1.5, and top margin 50. A negative pull
        // gives ratio 0 and height 0.
        int height = currHeight > targetHeight ? targetHeight : currHeight;
        imageMatrix.reset();
        // 倍率
        float scaleRatio = height * 1.0f / selfieImageSize;
        if (scaleRatio >= selfieScale) {
            scaleRatio = selfieScale;
        } else if (scaleRatio < 0) {
            scaleRatio = 0;
        }

        selfieLayoutParams.height = height > 0 ? height : 0;
        // Scales around the icon's center so it grows from the middle rather than from the
        // top-left corner.
        imageMatrix.postScale(scaleRatio, scaleRatio, selfieImageSize / 2, selfieImageSize / 2);
        selfieButton.setImageMatrix(imageMatrix);

        RelativeLayout.LayoutParams tempLayoutParams = (RelativeLayout.LayoutParams) selfieButton.getLayoutParams();
        // Centers the icon vertically in the current height. The margin goes negative while the
        // height is smaller than the icon.
        tempLayoutParams.topMargin = (height - selfieImageSize)/2;
        selfieButton.setLayoutParams(tempLayoutParams);
    }

    @Override
    public void showBackgroundUpdateDialog(final DialogInterface.OnClickListener listener) {
        dialogManager.showBackgroundUpdateDialog(listener);
    }

    @Override
    public void showBetaDialog(final DialogInterface.OnDismissListener listener) {
        dialogManager.showBetaDialog(listener);
    }

    @Override
    public void showInnerPushDialog(final PushData pushData, final DialogInterface.OnClickListener listener) {
        dialogManager.showInnerPushDialog(pushData, listener);
    }

    @Override
    public void showInnerPushDialogWithCallback(final PushData pushData, final PushDialog.PushDialogListener listener) {
        // Dropped entirely while the activity is in the background. Otherwise it is posted to the
        // UI thread because the caller may be on another thread.
        if (!isInBackground) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PushManager.showPushDialog(MakeupMainActivity.this, pushData, listener);
                }
            });
        }
    }

    @Override
    public void showTip(final String url) {
        dialogManager.showTip(url);
    }

    @Override
    public void setHomeVisible(final boolean reload) {
        // Posted to the UI thread so event and presenter callers can call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (homeFragment != null) {
                    homeFragment.onSettingsChanged(reload);
                }
            }
        });
    }

    @Override
    public void showPermissionDialog() {
        dialogManager.showPermissionDialog();
    }

    /**
     * Builds the same camera extra as the fragment's openSelfieCamera but logs nothing. The
     * doAnimate argument is not read.
     */
    public void startSelfieCamera(final boolean doAnimate) {
        CameraExtra extra = new CameraExtra();
        extra.mWhat = 7;
        extra.mStatisticFrom = "MAIN_TO_SELFIE";
        SelfieModuleRouter.startSelfieCamera(this,
                 extra);
        ActivityTransitions.noTransition(this);
    }



    @Override
    public void dismissAll() {
        // Does nothing unless the presenter reports this screen as top level. Otherwise it
        // re-reads the launch extra from the current intent before refreshing update state.
        if (!presenter.isTopLevel()) {
            return;
        }
        homeExtra = getIntent().getParcelableExtra(HomeExtra.class.getSimpleName());
        presenter.refreshUpdate();
    }

    /**
     * 锁定、解锁 首页
     */
    public void setContainerLock(final boolean lock) {
        homeContainer.setLock(lock);
    }

    // ============================初始化视图=======================================================

    /**
     * 初始化视图容器 View
     */
    public void initContainer() {
        // Must run after setContentView so the container and the pull views exist.
        homeContainer = (HomeContainerLayout) findViewById(R.id.home_container);
        homeContainer.setLayoutScrollListener(this);
        initSelfieButton();
    }

    /**
     * 添加监听器
     */
    public void initListeners() {
        // “键盘弹起”位置变化 的检测！
        setupLayoutListener();
        // 注册网络状态变化 的广播接收者
        registerNetworkReceiver();

    }

    /**
     * 创建首页Fragment
     */
    public void initHomeFragment() {
        // Replaces whatever is in the fragment slot, so the chosen variant is the only home
        // fragment.
        homeFragment = isHalloween ? new HalloweenFragment() : new HomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.home_one_container, homeFragment).commit();
    }

    /**
     * 初始化拉动相机按钮
     */
    public void initSelfieButton() {
        RelativeLayout pullBg = (RelativeLayout) findViewById(R.id.home_pull_bg);
        selfieLayoutParams = (RelativeLayout.LayoutParams) pullBg.getLayoutParams();
        selfieButton = (ImageView) findViewById(R.id.home_pull_camera);
        if (isHalloween) {
            pullBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color070707));
            selfieButton.setImageResource(R.drawable.home_halloween_selfie_ic);
        }
        selfieButton.setVisibility(View.VISIBLE);
        imageMatrix = new Matrix();
        // For example, a 60 px button size and a 90 px drawable give a scale cap of 60 × 1.5 / 90
        // = 1.0 for the regular theme. The Halloween theme uses a factor of 1.0 instead of 1.5.
        float diameter = ResourceUtils.getDimension(isHalloween ? R.dimen.home_halloween_tab_selfie_size : R.dimen.home_selfie_btn_size);
        int viewSize = selfieButton.getDrawable().getIntrinsicWidth();
        selfieScale = diameter * (isHalloween ? 1.0f : 1.5f) / viewSize;
        selfieImageSize = viewSize;
    }


    public boolean isOperationShowing() {
        // Returns false when no operation helper exists.
        if (operationHelper != null) {
            return operationHelper.isDialogShowing();
        }
        return false;
    }

    @Override
    public void onScrollFinished() {
        // lock需要立即置回去
        homeContainer.setLock(true);
        // 点击拉动相机按钮
        if (!AppPaths.isStorageReady()) {
            // 存储不可用时，锁死主页防止弹出相机
            setContainerLock(true);
        } else {
            // 弹出相机
            startSelfieCamera(true);
            // Tells onResume to unlock the container when the camera activity returns.
            selfieLaunchPending = true;
            HomeStatistics.logSelfieClick();
        }
    }

    public void requestStoragePermission() {
        // If the system says no rationale should be shown, the app's own permission dialog is
        // shown. Otherwise the system request runs with code 100.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            dialogManager.showPermissionDialog();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
        }
    }

    @Override
    protected void onVisibleRefresh() {
        super.onVisibleRefresh();
        if (homeFragment != null) {
            homeFragment.onRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (homeFragment != null) {
            // Refreshes only after a focus change has set the flag and no reset or try-makeup
            // event has cleared it since.
            if (fragmentNeedsRefresh) {
                homeFragment.refreshContent();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Lets the window draw into the display cutout, which the fragment's notch margins depend
        // on.
        ActivityTracker.enableLayoutInCutout(getWindow());
        isHalloween = HomeSwitch.getInstance().isEnabled();
        // Built before presenter and dialog helper, and checked for null in every later use.
        operationHelper = new OperateDialogManager(this, "MakeupMainActivity");
        presenter = new HomePresenter(this);
        dialogManager = new HomeDialogHelper(this);
        // Registered before the fragment is created, so events that arrive during startup find
        // homeFragment still null, and the subscribers check for that.
        EventBus.getDefault().register(homeEventSubscriber);
        EventBus.getDefault().register(outerPushSubscriber);
        // The order matters: the container needs the content view, the listeners use the
        // container, and the fragment goes into a slot inside that layout.
        initContainer();
        initListeners();
        initHomeFragment();
        presenter.checkStoragePermission();
        MeituPush.releaseLazyInit4TurnOn(PushChannel.HUA_WEI);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscribers registered in onCreate, so events are not delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(homeEventSubscriber);
        EventBus.getDefault().unregister(outerPushSubscriber);
        if (dialogManager != null) {
            dialogManager.dismissAll();
        }
        if (this.operationHelper != null) {
            operationHelper.dismissDialog();
        }
        if (networkReceiver != null) {
            // networkReceiver stays null below API 24 or if registration never ran, so there is
            // nothing to unregister then.
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back finishes the home screen and calls the app-exit helper. Returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CloudPictureCollectionUtil.release();
            finish();
            SoftwareInfoHelper.exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, such as in dismissAll, see the new
        // extra.
        setIntent(intent);
        isInBackground = false;
        homeExtra = getIntent().getParcelableExtra(HomeExtra.class.getSimpleName());
        // A missing extra becomes an empty HomeExtra so the field reads below cannot hit null.
        if (homeExtra == null) {
            homeExtra = new HomeExtra();
        }
        String tip = homeExtra.mOuterPushOperateDialogUrl;
        // A tip URL takes priority. The extra-dialog flag is only checked when no tip URL is
        // present.
        if (!TextUtils.isEmpty(tip)) {
            this.showTip(tip);
        } else if (homeExtra.mOpenExtraDialog) {
            presenter.handleExtra(homeExtra);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (operationHelper != null) {
            operationHelper.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // An empty result array, such as a cancelled request, counts as denied and shows
                // the permission dialog again.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onStoragePermissionGranted(requestCode, grantResults);
                } else {
                    dialogManager.showPermissionDialog();
                }
                break;

            default:
                break;
        }
    }

    // onStart() => 可见; onResume() => 可见 & 可交互
    // onStop() => 不可见; onPause() => 不可交互
    @Override
    protected void onResume() {
        super.onResume();
        // Set when the pull launched the camera. The container begins a new scroll and is unlocked
        // so the pull works again after returning.
        if (selfieLaunchPending) {
            homeContainer.onScrollBegin();
            homeContainer.setLock(false);
            selfieLaunchPending = false;
        }
        presenter.updateHomeState();
        presenter.uploadErrorMaterials();
        if (operationHelper != null) {
            operationHelper.resume();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // If isRapidClick reports a call within 300 ms of the last one, the home-shown statistic
        // is skipped.
        if (isRapidClick(300L)) {
            return;
        }
        HomeStatistics.logHomeShown();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!startupDone) {
            // Runs only on the first focus change: it posts FinishEvent and then handles the
            // launch extra unless HomeUtils reports a first launch.
            EventBus.getDefault().post(new FinishEvent());
            startupDone = true;
            if (!HomeUtils.isFirstLaunch()) {
                presenter.handleExtra(homeExtra);
            }
        }
        // The first focus change after the flag is cleared refreshes the fragment content once.
        if (!fragmentNeedsRefresh) {
            fragmentNeedsRefresh = true;
            if (homeFragment != null) {
                homeFragment.refreshContent();
            }
        }
        if (homeFragment != null) {
            homeFragment.onWindowFocus(hasFocus);
        }
    }
}
