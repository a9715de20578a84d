/*
 * Hosts the material center screen: a swipe-to-refresh container over a ViewPager whose pages and
 * tab titles both follow MaterialCenterTab.locationValues(). onCreate reads the launch extra and
 * builds the top bar, tabs and refresh handling. It then registers an EventBus handler that
 * refetches categories when the network comes back. A refresh fetches categories through
 * ThemeMakeupApi, and a static callback saves them and clears the spinner. Picking a category
 * opens the detail screen for a result; picking a concrete makeup either starts the selfie camera
 * or hands the choice back to the caller, depending on extra.mFrom.
 */
package com.renvozo.makeupmaterialcenter.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.analytics.stats.EventLogger;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.ApiCallback;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.NetworkStateEvent;
import com.renvozo.makeupcore.widget.MTSwipeRefreshLayout;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.bar.NetWorkToastBarLayout;
import com.renvozo.makeupcore.widget.indicator.TabLineIndicator;
import com.renvozo.makeupcore.widget.indicator.TabNavigator;
import com.renvozo.makeupeditor.material.init.MaterialInitManager;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupApi;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategorySaver;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryWrapperBean;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupRequestHelper;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupUpdateHelper;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupmaterialcenter.center.detail.MaterialDetailActivity;
import com.renvozo.makeupmaterialcenter.manager.MaterialManagerActivity;
import com.renvozo.makeupoperation.OperateDialogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialCenterActivity extends MTBaseActivity {
    private static final String TAG = "Debug_" + MaterialCenterActivity.class.getSimpleName();
    private MTSwipeRefreshLayout swipeRefreshLayout;
    private NetWorkToastBarLayout netToastBar;
    private ViewPager viewPager;
    /**
     * Page fragments in locationValues() order. The adapter, onSaveInstanceState and the index
     * lookups all rely on this list matching that order index for index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MaterialCenterFragment recommendFragment;
    /**
     * Initial page index taken from the launching intent; 0 when absent.
     */
    private int tabPosition;
    private OperateDialogManager operationTracker;

    /**
     * Launch options, never null after initExtra. mFrom decides what the top bar's right button,
     * openConcrete and finish do.
     */
    private MaterialCenterExtra extra;

    private void initExtra() {
        // Read under the class's simple name, the same key createIntent writes. A default extra
        // replaces a missing one so that later mFrom reads never see null.
        extra = getIntent().getParcelableExtra(MaterialCenterExtra.class.getSimpleName());
        if (extra == null) {
            extra = new MaterialCenterExtra();
        }
        tabPosition = getIntent().getIntExtra("tabPosition", 0);
    }


    private void initTabs(Bundle savedInstanceState) {
        final MagicIndicator magicIndicator = findViewById(R.id.material_center_indicator);
        TabNavigator navigator = new TabNavigator(this);
        navigator.setFollowTouch(false);
        navigator.setPreviewAdjacentTitle(true);
        // Text size in pixels. It is used both to measure titles for padding and to set the title
        // size in pixels, so the measured and drawn widths agree.
        final int textSize = com.renvozo.library.util.device.DeviceUtils.dpToPx(14.0F);
        final int tabPadding = calculateTabPadding(textSize, com.renvozo.library.util.device.DeviceUtils.dpToPx(5.0F));
        navigator.setAdjustMode(false);
        navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return MaterialCenterTab.locationValues().length;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                TabLineIndicator indicator = new TabLineIndicator(context);
                indicator.setMode(3);
                indicator.setXOffset(-com.renvozo.library.util.device.DeviceUtils.dpToPx(2.0F));
                indicator.setIndicatorHeight(com.renvozo.library.util.device.DeviceUtils.dpToPxF(2.0F));
                indicator.setAdjacentGap(MaterialCenterTab.locationValues().length);
                indicator.setIndicatorColor(Color.WHITE);
                return indicator;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                return createTitleView(context, index);
            }

            private net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView createTitleView(Context context, final int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView titleView =
                        new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context) {
                    // Selected and normal colors are both white, so the bold typeface is the only
                    // thing that marks the selected title.
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                };
                titleView.setPadding(tabPadding, 0, tabPadding, 0);
                titleView.setText(MaterialCenterTab.locationValues()[index].getTitle());
                titleView.setNormalColor(Color.WHITE);
                titleView.setSelectedColor(Color.WHITE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // Tapping a title moves the pager to that page; the indicator follows through the
                // ViewPagerHelper binding made below.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);

        // On recreation the fragment manager has already restored the page fragments. They are
        // fetched by the "tabId:" key written in onSaveInstanceState and reused, which avoids
        // duplicates; a new fragment is built only when none was saved.
        for (MaterialCenterTab tab : MaterialCenterTab.locationValues()) {
            Fragment fragment = null;
            if (savedInstanceState != null) {
                fragment = getSupportFragmentManager().getFragment(savedInstanceState,
                        "tabId:" + tab.getId());
            }
            if (tab == MaterialCenterTab.RECOMMEND) {
                if (fragment == null) {
                    fragment = MaterialCenterFragment.lazyLoad();
                }
                recommendFragment = (MaterialCenterFragment) fragment;
            } else {
                if (fragment == null) {
                    fragment = MaterialTabFragment.newInstance(tab);
                }
            }
            fragments.add(fragment);
        }
        viewPager = findViewById(R.id.material_center_vp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Positions index locationValues(), not the enum, so the reported id is that of
                // the visible tab. For example, with four tabs, position 3 is BRAND.
                MaterialCenterTab selectedTab = MaterialCenterTab.locationValues()[position];
                MaterialCenterStats.TabStats.reportTab(selectedTab.getId());
            }

        });
        // Keeps every other page alive so switching tabs never destroys a page's view. For
        // example, four tabs give a limit of 3.
        viewPager.setOffscreenPageLimit(MaterialCenterTab.locationValues().length - 1);
        // The adapter must be set before setCurrentItem, because ViewPager ignores setCurrentItem
        // while it has no adapter.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(tabPosition);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
        int lastSelectedItem = 0;
        if (savedInstanceState != null) {
            lastSelectedItem = savedInstanceState.getInt(SAVE_STATE_KEY_LAST_SELECTED_ITEM, 0);
        }
        // A tab report with the RECOMMEND id is sent only when there is no saved state or the
        // saved page index was 0.
        if (lastSelectedItem == 0) {
            MaterialCenterStats.TabStats.reportTab(MaterialCenterTab.RECOMMEND.getId());
        }
    }

    /**
     * Returns a horizontal padding that spreads the bold tab titles across the screen. If the
     * summed title widths are narrower than the screen, the spare width is split over both sides
     * of each tab: a 1080 px screen, 600 px of text and 3 tabs give (1080 - 600) / 3 / 2 = 80 px.
     * That value is used only when it exceeds defaultPadding. Otherwise, including when the titles
     * already fill the screen, a fixed 10 dp is returned rather than defaultPadding.
     */
    private int calculateTabPadding(int textSize, int defaultPadding) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        // Measured in bold because a selected title is drawn bold, which is the widest each title
        // gets.
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        MaterialCenterTab[] tabs = MaterialCenterTab.locationValues();
        float totalWidth = 0.0f;
        for (MaterialCenterTab tab : tabs) {
            totalWidth += paint.measureText(getString(tab.getTitle()));
        }
        final float screenWidth = com.renvozo.library.util.device.DeviceUtils.getScreenWidth();
        //如果没有全屏，就根据全屏的宽度来进行padding值的计算.
        if (totalWidth < screenWidth) {
            int pad = (int) ((screenWidth - totalWidth) / MaterialCenterTab.locationValues().length / 2);
            if (pad > defaultPadding) {
                return pad;
            }
        }
        return com.renvozo.library.util.device.DeviceUtils.dpToPx(10.0F);
    }


    public static void startActivity(Activity activity, MaterialCenterExtra extra, int tabPosition) {
        Intent intent = createIntent(activity, extra);
        intent.putExtra("tabPosition", tabPosition);
        activity.startActivity(intent);
    }

    /**
     * Builds the launch intent with the extra stored under its class's simple name, the key
     * initExtra reads back.
     */
    public static Intent createIntent(Activity activity, MaterialCenterExtra extra) {
        Intent intent = new Intent(activity, MaterialCenterActivity.class);
        intent.putExtra(MaterialCenterExtra.class.getSimpleName(), extra);
        return intent;
    }

    public static void startForResult(Activity activity, MaterialCenterExtra extra, int requestCode) {
        Intent intent = createIntent(activity, extra);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResultFromFragment(Fragment fragment, MaterialCenterExtra extra, int requestCode) {
        Intent intent = createIntent(fragment.getActivity(), extra);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 将选中的素材作为结果返回并关闭页面
     */
    public static void returnThemeMakeup(Activity activity, long categoryId, String makeupId) {
        // The result carries the chosen category and makeup id under ThemeMakeupExtra's simple
        // name. RESULT_OK is set before finish so the caller receives it.
        Intent intent = new Intent();
        ThemeMakeupExtra themeMakeupExtra = new ThemeMakeupExtra();
        themeMakeupExtra.mCategoryId = categoryId;
        themeMakeupExtra.mMakeupId = makeupId;
        intent.putExtra(ThemeMakeupExtra.class.getSimpleName(), themeMakeupExtra);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void initView(Bundle savedInstanceState) {
        //顶bar
        initTopBar();
        // Tab
        initTabs(savedInstanceState);
        //下拉刷新
        swipeRefreshLayout = findViewById(R.id.material_center_srl);
        // Pulling down refetches categories. requestData's early returns clear the spinner
        // themselves, and the request callback clears it when the call ends.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        netToastBar = findViewById(R.id.material_center_net_toast_bar);
        // With no network at start-up, the offline bar is shown and no spinner is left running.
        if (!com.renvozo.library.util.net.NetworkUtils.isNetworkAvailable(this)) {
            showNetToast();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initTopBar() {
        MDTopBarView headerView = findViewById(R.id.header);
        // Elevation exists only from API 21, so older devices turn off the bar's drawn shadow
        // instead.
        if (Build.VERSION.SDK_INT >= 21) {
            headerView.setElevation(0);
        } else {
            headerView.setShadowEnabled(false);
        }
        headerView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFrom 2 makes the right button just close the screen. Any other value opens
                // material management, first marking its extra as not coming from theme makeup.
                if (extra.mFrom == 2) {
                    // 右上角点击时仅是关闭当前页面.
                    finish();
                } else {
                    EventLogger.logPageStart("素材中心");
                    extra.mMaterialManageExtra.mFromThemeMakeup = false;
                    MaterialManagerActivity.launch(MaterialCenterActivity.this, extra.mMaterialManageExtra);
                }
            }
        });
        headerView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupTopBar(headerView, false, true);
    }

    /**
     * Checks run cheapest first: no network shows the offline bar, and a false shouldRequest skips
     * the call. Both return early and must stop the spinner themselves, because no callback will.
     */
    private void requestData() {
        if (!com.renvozo.library.util.net.NetworkUtils.isNetworkAvailable(BaseApplication.a())) {
            showNetToast();
            swipeRefreshLayout.setRefreshing(false);
            return;
        } else {
            hideNetToast();
        }
        if (!ThemeMakeupRequestHelper.shouldRequest()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        Debug.c(TAG, "requestServerData()...");
        ThemeMakeupApi themeMakeupApi = new ThemeMakeupApi();
        // The callback holds the activity weakly, so an unfinished request does not keep a closed
        // screen in memory.
        themeMakeupApi.requestCategories(new RequestCallback(this));
    }

    /**
     * Receives the category request result. It stores data whatever state the screen is in, but
     * touches the UI only through notifyFinished.
     */
    private static class RequestCallback extends ApiCallback<ThemeMakeupCategoryWrapperBean> {

        private WeakReference<MaterialCenterActivity> activityRef;

        RequestCallback(MaterialCenterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(ErrorBean error) {
            notifyFinished();
        }

        @Override
        public void onException(APIException error) {
            notifyFinished();
        }

        private void notifyFinished() {
            MaterialCenterActivity activity = activityRef.get();
            // A collected or finishing activity is skipped, so no view is touched after the screen
            // goes away.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.onRequestFinished();
        }

        @Override
        public void onDataReceived(int responseCode, ThemeMakeupCategoryWrapperBean bean) {
            super.onDataReceived(responseCode, bean);
            // Holding the saver's lock keeps the initialized check and the save together against
            // other code that locks on it. When MaterialInitManager already reports NORMAL
            // categories as initialized, the received data is dropped and no update is announced.
            synchronized (ThemeMakeupCategorySaver.LOCK) {
                if (MaterialInitManager.getInstance().isInitialized(ThemeMakeupCategory.Type.NORMAL)) {
                    return;
                }
                ThemeMakeupCategorySaver.save(bean);
                ThemeMakeupUpdateHelper.onCategoriesUpdated();
            }
        }

        @Override
        public void onCompleted(int responseCode, ThemeMakeupCategoryWrapperBean bean) {
            super.onCompleted(responseCode, bean);
            // The spinner is cleared on completion as well as on error and exception.
            notifyFinished();
        }
    }


    /**
     * 监听网络变化，当未连接时显示断网提示，当连接上时重新请求数据
     */
    public class EventHandler {

        /**
         * Any ClassFilter event posted on the bus closes this screen.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter classFilter) {
            finish();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNetWorkChanged(NetworkStateEvent event) {
            Debug.c(TAG, "onNetWorkChanged()..." + event.state);
            // Connected turns the spinner on before requesting, so requestData's paths have a
            // refresh to end. States other than connected and disconnected are ignored.
            if (event.state == NetworkStateEvent.STATE_CONNECTED) {
                swipeRefreshLayout.setRefreshing(true);
                requestData();
            } else if (event.state == NetworkStateEvent.STATE_DISCONNECTED) {
                showNetToast();
            }
        }
    }

    private void onRequestFinished() {
        Debug.c(TAG, "onRequestFinished()...");
        swipeRefreshLayout.setRefreshing(false);
    }

    private void hideNetToast() {
        netToastBar.hide();
    }

    /**
     * Guarded so that a repeated disconnect does not show the bar again while it is already
     * visible.
     */
    private void showNetToast() {
        if (!netToastBar.isShowing()) {
            netToastBar.show();
        }
    }

    /**
     * Created with the activity, so it exists before onCreate registers it and is the same object
     * passed to unregister in onDestroy.
     */
    private EventHandler eventHandler = new EventHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initView looks up views. The extra is read before the
        // views are built, and EventBus registration comes after them because the handlers use
        // swipeRefreshLayout.
        setContentView(R.layout.material_center_activity);
        initExtra();
        initView(savedInstanceState);
        EventBus.getDefault().register(eventHandler);
        // The operation dialog manager is keyed by this page's name and shown once on creation.
        // onPause, onResume and onDestroy forward to it, each guarded against null.
        operationTracker = new OperateDialogManager(this, "MaterialCenterActivity");
        operationTracker.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops the bus's hold on the handler, which as an inner class keeps this
        // activity reachable.
        EventBus.getDefault().unregister(eventHandler);
        if (null != operationTracker) {
            operationTracker.dismissDialog();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (null != operationTracker) {
            operationTracker.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != operationTracker) {
            operationTracker.resume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openCategoryDetail uses for the detail screen. An OK result
        // from it is passed unchanged to this screen's own caller, and the screen closes.
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    protected void openCategoryDetail(ThemeMakeupCategory category, int fromTabId) {
        // Read from the field before the local extra below shadows it. mFrom 0 or 2 asks the
        // detail screen to deliver a result back.
        boolean startWithFutureResult = extra.mFrom == 0
                || extra.mFrom == 2;
        long categoryId = category.getCategoryId();
        MaterialDetailExtra extra = new MaterialDetailExtra();
        extra.mPackageId = categoryId;
        // Grid layout applies only to categories whose tab id maps to STYLE. Unknown ids fall back
        // to RECOMMEND in getTab and so get false.
        extra.mGridStyle = MaterialCenterTab.getTab(category.getTabId())
                == MaterialCenterTab.STYLE;
        extra.mFromTabId = fromTabId;
        extra.mStartWithFutureResult = startWithFutureResult;
        extra.mOnlySupportReal = isOnlySupportReal();
        MaterialDetailActivity.startForResult(this,
                extra,
                1);
        // Reported after the detail screen is started, with the tab the user came from.
        MaterialCenterStats.DownloadStats.DownloadExposureStats.reportDownloadExposure(fromTabId, categoryId);
    }

    protected void openConcrete(ThemeMakeupConcrete concrete) {
        long categoryId = concrete.getCategoryId();
        String makeupId = concrete.getMakeupId();
        // mFrom 1 opens the selfie camera with the chosen makeup and records a click. Every other
        // value returns the choice to the caller and closes this screen.
        if (extra.mFrom == 1) {
            CameraExtra cameraExtra = new CameraExtra();
            cameraExtra.mWhat = 7;
            cameraExtra.mThemeMakeupExtra.mCategoryId = categoryId;
            cameraExtra.mThemeMakeupExtra.mMakeupId = makeupId;
            SelfieModuleRouter.startSelfieCamera(this, cameraExtra);
            MaterialCenterStats.ClickStats.reportClick();
        } else {
            returnThemeMakeup(this, categoryId, makeupId);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit animation is skipped only when the screen was launched with mFrom 1.
        if (extra.mFrom != 1) {
            ActivityTransitions.slideBottomOut(this);
        }
    }

    private static final String SAVE_STATE_KEY_LAST_SELECTED_ITEM = "SAVE_STATE_KEY_LAST_SELECTED_ITEM";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each added page fragment is saved under "tabId:" plus its tab id, the key initTabs
        // reads. Keying by id rather than index keeps the match even if locationValues() returns a
        // different set next time. Fragments not yet added are skipped, since the fragment manager
        // can save only fragments it holds.
        for (int i = 0; i < MaterialCenterTab.locationValues().length; i++) {
            MaterialCenterTab tab = MaterialCenterTab.locationValues()[i];
            Fragment fragment = fragments.get(i);
            if (fragment.isAdded()) {
                getSupportFragmentManager().putFragment(outState, "tabId:" + tab.getId(), fragment);
            }
        }
        // The current page is saved so initTabs can decide whether to send the first tab report.
        outState.putInt(SAVE_STATE_KEY_LAST_SELECTED_ITEM, viewPager.getCurrentItem());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Exposure is rechecked whenever the window regains focus on the recommend page, for
        // example after a dialog or another screen closes.
        if (hasFocus) {
            final int index = viewPager.getCurrentItem();
            if (MaterialCenterTab.locationValues()[index] == MaterialCenterTab.RECOMMEND && recommendFragment != null) {
                recommendFragment.checkInfluencerExposure();
            }
        }
    }

    protected void selectTab(MaterialCenterTab tab) {
        // Pages follow locationValues(), not the enum order; a tab not shown here is ignored.
        int index = java.util.Arrays.asList(MaterialCenterTab.locationValues()).indexOf(tab);
        if (viewPager != null && index >= 0) {
            viewPager.setCurrentItem(index);
        }
    }

    protected boolean isOnlySupportReal() {
        // Forwarded to the detail screen by openCategoryDetail.
        return extra.mOnlySupportReal;
    }

    /**
     * Serves fragments straight from the fragments list, so its count and positions match
     * locationValues() as it was at start-up.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as removed and rebuild it,
            // rather than keep its current position.
            return POSITION_NONE;
        }
    }

}
