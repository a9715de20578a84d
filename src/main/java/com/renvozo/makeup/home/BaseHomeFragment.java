/*
 * Abstract base for the home screen fragment. It inflates the subclass's layout, wires the shared
 * header, logo and center icons to one click handler, and routes clicks to the selfie, makeup,
 * material center, studio, settings and web pages. onViewCreated fixes the setup order: the
 * presenter first, then the subclass's setupViews, view binding, an initial banner fetch,
 * refreshAll and the logo theme. Banners come from a HomeBannerPresenter that calls back through
 * showBanners, and each onResume reloads them. The hosting activity drives resetHomeState,
 * onSettingsChanged, onRefresh and onWindowFocus from its own events.
 */
package com.renvozo.makeup.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.home.banner.BannerAdapter;
import com.renvozo.makeup.home.statistics.HomeStatistics;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.theme.ThemeHelper;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.modular.router.AlbumModuleRouter;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;
import com.renvozo.makeupcore.modular.router.TryMakeupModuleRouter;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.util.ActivityTracker;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.AppPaths;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity;
import com.newface.makeup.StudioActivity;

import java.util.Arrays;
import java.util.List;

public abstract class BaseHomeFragment extends BaseFragment implements View.OnClickListener, HomeBannerContract.BannerView {
    /**
     * Read once when the fragment is constructed and read again in resetHomeState, so a theme
     * change only shows after a reset.
     */
    protected boolean useDarkText = ThemeHelper.isDarkTextEnabled();
    /*当前Logo的id*/
    private int currentLogoRes = -1;
    /*状态刷新布尔值*/
    protected boolean pendingRefresh = false;
    protected View rootView;
    protected ImageView topAdBgImage;
    private ImageView logoTextImage1;
    private ImageView logoTextImage2;
    protected ImageView topBackgroundImage;
    protected HorizontalScrollView centerIconScroll;
    protected ViewGroup centerIconContainer;
    protected BannerAdapter centerIconAdapter;
    protected HomeBannerPresenter presenter;
    /**
     * Created on the thread that constructs the fragment. Its pending runnables are dropped in
     * onDestroy.
     */
    protected Handler mainHandler = new Handler();
    protected List<String> countryCodes = Arrays.asList("JP", "ID", "TH", "VN", "PH", "MY", "SG");

    @Override
    public void onClick(final View view) {
        // Every click goes through two gates: a second click within 500 ms of the last one is
        // dropped, and nothing opens while AppPaths reports storage as not ready.
        if (isRapidClick(500)) {
            return;
        }
        if (!AppPaths.isStorageReady()) {
            return;
        }
        switch (view.getId()) {
            // Each of the selfie and makeup actions answers to two view ids, one from this
            // module's R and one from the com.newface.makeup R, so either layout variant works.
            case R.id.home_icon_selfie_container_rl:
            case com.newface.makeup.R.id.view_selfie:
                onSelfieSelected();
                break;
            case R.id.home_makeup_senior_fl:
            case com.newface.makeup.R.id.view_makeup:
                onMakeupClicked();
                break;
            case R.id.home_setting_rl:
                onSettingClicked();
                break;
            case com.newface.makeup.R.id.view_open_daily_looks:
                // The daily looks and seasonal cases build the same extra and differ only in the
                // last argument, 0 here and 1 below.
                MaterialCenterExtra makeupExtra = new MaterialCenterExtra();
                makeupExtra.mFrom=1;
                makeupExtra.mOnlySupportReal=true;
                MaterialCenterActivity.startActivity(getActivity(), makeupExtra, 0);
                ActivityTransitions.fadeIn(getActivity());
                break;
            case com.newface.makeup.R.id.view_seasonal:
                MaterialCenterExtra extra = new MaterialCenterExtra();
                extra.mFrom=1;
                extra.mOnlySupportReal=true;
                MaterialCenterActivity.startActivity(getActivity(), extra, 1);
                ActivityTransitions.fadeIn(getActivity());
                break;
            case com.newface.makeup.R.id.view_studio:
                startActivity(new Intent(getActivity(), StudioActivity.class));
                ActivityTransitions.fadeIn(getActivity());
                break;
            // The try-on and recommend-guide views are registered in bindViews but have no case,
            // so their clicks land here and do nothing.
            default:
                // ignore
        }
    }

    /**
     * 通过id找到控件
     * @param view 当前view,目前用于获取控件
     */
    private void bindViews(View view) {
        // Runs after the subclass's setupViews in onViewCreated, so every id looked up here must
        // exist in the layout returned by getLayoutId.
        topAdBgImage = (ImageView)view.findViewById(R.id.home_top_ad_bg_iv);
        topBackgroundImage  = (ImageView)view.findViewById(com.newface.makeup.R.id.home_bg_top_iv);
        //刘海屏系统适配
        ActivityTracker.addTopMarginForNotch(view.findViewById(R.id.home_icon_logo_container));
        ActivityTracker.addTopMarginForNotch(view.findViewById(R.id.home_setting_rl));

        logoTextImage1 = (ImageView) view.findViewById(R.id.home_icon_logo_text_iv1);
        logoTextImage2 = (ImageView) view.findViewById(R.id.home_icon_logo_text_iv2);
        centerIconScroll = (HorizontalScrollView)view.findViewById(R.id.home_center_icon_hsl);
        // Keeps the over-scroll glow on even when the center icons fit without scrolling.
        centerIconScroll.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        centerIconContainer = (ViewGroup)view.findViewById(R.id.home_center_icon_rl);

        // Every registration routes to onClick, which then filters by view id.
        view.findViewById(R.id.home_setting_rl).setOnClickListener(this);
        view.findViewById(R.id.home_icon_selfie_container_rl).setOnClickListener(this);
        view.findViewById(R.id.home_makeup_senior_fl).setOnClickListener(this);
        view.findViewById(R.id.home_makeup_tryon_fl).setOnClickListener(this);
        view.findViewById(R.id.home_recommend_guide).setOnClickListener(this);
        view.findViewById(com.newface.makeup.R.id.view_selfie).setOnClickListener(this);
        view.findViewById(com.newface.makeup.R.id.view_makeup).setOnClickListener(this);
        view.findViewById(com.newface.makeup.R.id.view_studio).setOnClickListener(this);
        view.findViewById(com.newface.makeup.R.id.view_open_daily_looks).setOnClickListener(this);
        view.findViewById(com.newface.makeup.R.id.view_seasonal).setOnClickListener(this);

    }


    /**
     * Needs the presenter created in onViewCreated, so calling it before the view exists fails
     * with a null presenter.
     */
    public void reloadData() {
        presenter.loadBanners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops runnables still queued on mainHandler, such as the one from openSelfish2017Page,
        // so none runs after the fragment is destroyed, when getActivity() may return null.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showBanners(final List<Banner> frames) {
    }


    protected void openDefaultPage() {
        AlbumModuleRouter.start(getActivity());
        ActivityTransitions.fadeIn(getActivity());
    }


    /**
     * Shows logo changes by crossfading two stacked image views. For the first call
     * (currentLogoRes -1) it only sets the image on logoTextImage1, because the animator set is
     * built but not started. For a later call with a new resource, logoTextImage2 gets it and
     * fades from 0 to 1 while logoTextImage1 fades from 1 to 0 over 500 ms. At the end,
     * logoTextImage1 takes the new image and the alphas swap back, so view 1 is always the one
     * left visible.
     */
    public void crossfadeLogo(int logoRes) {
        // A repeated resource returns early, so calling this on every state refresh costs nothing.
        if (currentLogoRes == logoRes) {
            return;
        }
        if (currentLogoRes == -1) {
            logoTextImage1.setImageResource(logoRes);
        }

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(logoTextImage1, "alpha", 1f, 0f);
        fadeOut.setDuration(500);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // Puts the new logo on the fading-out view so it is ready once the alpha is reset.
                logoTextImage1.setImageResource(logoRes);
            }
        });

        logoTextImage2.setImageResource(logoRes);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(logoTextImage2, "alpha", 0f, 1f);
        fadeIn.setDuration(500);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // Restores view 2 hidden and view 1 opaque. View 1 now holds the new image, so the
                // visible logo does not flicker.
                logoTextImage2.setAlpha(0f);
                logoTextImage1.setAlpha(1f);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOut).with(fadeIn);
        if (currentLogoRes != -1) {
            animatorSet.start();
        }

        // Recorded even when the animation was skipped, so the next different resource animates
        // from this one.
        currentLogoRes = logoRes;
    }

    //设置布局ID
    protected abstract int getLayoutId();

    //初始化view
    protected abstract void setupViews(final View rootView);


    /**
     * Called from onViewCreated, resetHomeState and the activity's try-makeup event with the
     * current try-makeup flag.
     */
    protected abstract void setLoadingState(final boolean isShowTryMakeup);

    //更新logo状态
    public void applyLogoTheme(final boolean showBanner) {
        // Takes the white logo when a banner is shown and the black one otherwise, then hands it
        // to crossfadeLogo.
        int logoRes;
        if (useDarkText) {
            logoRes = showBanner ? R.drawable.home_icon_logo_text_white : R.drawable.home_icon_logo_text_black;
        } else {
            logoRes = showBanner ? R.drawable.home_icon_logo_text_white : R.drawable.home_icon_logo_text_black;
        }
        crossfadeLogo(logoRes);
    }

    protected abstract boolean shouldShowBanner();

    protected abstract void onSelfieSelected();


    /**
     * Starts the selfie camera with no transition. The open statistic is logged only when
     * useAnimate is false.
     */
    public void openSelfieCamera(final boolean useAnimate) {
        CameraExtra extra = new CameraExtra();
        extra.mWhat = 7;
        extra.mStatisticFrom = "MAIN_TO_SELFIE";
        SelfieModuleRouter.startSelfieCamera(getActivity(),
                 extra);
        ActivityTransitions.noTransition(getActivity());
        if (!useAnimate) {
            HomeStatistics.logSelfieOpen();
        }
    }


    protected abstract void onMakeupClicked();

    /**
     * 对于某个模块的状态进行响应
     * @param gdprCleared 状态
     */
    protected void onSettingsChanged(final boolean gdprCleared) {
    }

    protected abstract void onDataReady();

    /**
     * 窗口状态变化时进行监听
     * @param isFocus 是否获得焦点
     */
    public void onWindowFocus(final boolean isFocus) {
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 刷新加载状态
     */
    protected abstract void refreshContent();

    /**
     * 首页状态刷新
     */
    protected abstract void onResumeUpdate();

    /**
     * 全局刷新
     */
    protected abstract void refreshAll();

    public void onRefresh() {
    }

    protected abstract int getTabCount();

    /**
     * Opens the try-makeup home, logs the click with a fixed label through the router's statistics
     * call, and also logs it in HomeStatistics.
     */
    public void onLogoClicked() {
        TryMakeupModuleRouter.startTryMakeupHomeActivity(getActivity());
        ActivityTransitions.fadeIn(getActivity());
        TryMakeupModuleRouter.gotoTryMakeupStatistics("\u9996\u9875\u70b9\u51fb");
        HomeStatistics.logLogoClick();
    }

    /**
     * Before notifying the subclass with false, marks the navigation as coming from settings and
     * clears the need-refresh flag.
     */
    public void onSettingClicked() {
        UserCenterModuleRouter.startSettingMainActivity(getActivity());
        ModularSettings.setFromSettings(true);
        ModularSettings.setNeedRefresh(false);
        onSettingsChanged(false);
        HomeStatistics.logSettingClick();
    }


    //打开图标监听事件
    protected void openSelfish2017Page() {
        // Runs on mainHandler, so the posted work is cancelled if onDestroy clears the handler
        // first.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HomeStatistics.logSelfish2017Click();
                String url =
                        AppConfig.getConfig().isForTester() ? "https://test.example/makeup/selfish2017/" : "https://api.example/makeup/selfish2017/";
                getActivity().startActivity(MakeupCommonWebViewActivity.createIntentForUrl(getActivity(), url));
                ActivityTransitions.fadeIn(getActivity());
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A negative id throws before anything is inflated, while 0 passes the check. Inflating
        // with attachToRoot false leaves attaching to the fragment manager.
        int layoutId = getLayoutId();
        if (layoutId >= 0) {
            return inflater.inflate(layoutId, container, false);
        } else {
            throw new IllegalArgumentException("please set a correct layoutId");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subclass updates its state first, then the banners reload through the presenter.
        onResumeUpdate();
        reloadData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Created before setupViews so subclass setup can already use the presenter.
        presenter = new HomeBannerPresenter(this);
        this.setupViews(view);
        // Runs after setupViews, and initPresenter runs after it, so view fields are bound before
        // the first banner fetch.
        bindViews(view);
        initPresenter(view);
        refreshAll();
        boolean showBanner = shouldShowBanner();
        applyLogoTheme(showBanner);
        // Called twice: first with true, then with the value from TryMakeupModuleRouter, so the
        // second call decides the final state.
        setLoadingState(true);
        setLoadingState(TryMakeupModuleRouter.isShowTryMakeup());
    }

    //重设当前首页状态，包括模块刷新，数据刷新
    public void resetHomeState() {
        // Runs refreshAll, clears the loading state, reloads try-makeup data, resets the presenter
        // and fetches banners with true. It then re-reads the dark-text setting and reapplies the
        // logo, which only animates if the logo resource changed.
        refreshAll();
        setLoadingState(false);
        TryMakeupModuleRouter.reloadTryMakeupData();

        topAdBgImage.setVisibility(View.VISIBLE);
        // The presenter is reset before the new fetch starts.
        presenter.reset();
        presenter.fetchBanners(true);
        useDarkText = ThemeHelper.isDarkTextEnabled();
        boolean showBanner = shouldShowBanner();
        applyLogoTheme(showBanner);
    }

    private void initPresenter(View view) {
        // The first fetch uses false, while resetHomeState fetches with true.
        presenter.fetchBanners(false);
    }
}
