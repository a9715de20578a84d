/*
 * Builds the recommend tab of the material center as three category rows: a horizontal hot row, a
 * horizontal trend row and a two-column style grid. Each row's adapter is built over one of the
 * fragment's own lists. Those lists are first seeded from presenter fallbacks, then cleared and
 * refilled in place when CategoryPresenter calls back onLoadTabCategoryResult. An EventBus
 * subscriber, registered only between onViewCreated and onDestroyView, updates single categories
 * or sets needReload so that loadData fetches again. The host must be a MaterialCenterActivity,
 * captured in onAttach, which receives tab switches and opens categories and concretes.
 */
package com.renvozo.makeupmaterialcenter.center;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.adapter.BaseRecyclerViewAdapter;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.fragment.LazyFragment;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.util.CollectionUtils;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.decoration.LinearItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupcore.widget.recyclerview.snap.StartSnapHelper;
import com.renvozo.makeupeditor.material.event.CategoryChangedEvent;
import com.renvozo.makeupeditor.material.thememakeup.event.ThemeMakeupRefreshEvent;
import com.renvozo.makeupeditor.material.thememakeup.util.ThemeMakePuartistUtils;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupeditor.material.manager.MaterialManager;
import com.renvozo.makeupmaterialcenter.widget.MTNestedScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialCenterFragment extends LazyFragment implements CategoryCallbacks.CategoryView {
    public static final String TAG = "Debug_" + MaterialCenterFragment.class.getSimpleName();

    /**
     * Set in onAttach; loadData and every init method read it, so they need the fragment to be
     * attached first.
     */
    private MaterialCenterActivity activity;

    /**
     * Fixed at RECOMMEND; it is both the tab that loadData requests and the tab id reported in
     * stats and passed to openCategoryDetail.
     */
    private MaterialCenterTab tab = MaterialCenterTab.RECOMMEND;

    /**
     * Set when a load result has all three lists empty or when a refresh event arrives;
     * loadData(false) clears it just before fetching again.
     */
    public boolean needReload;
    private CategoryPresenter presenter = new CategoryPresenter(this);
    public CategoryAdapter hotAdapter;
    public CategoryAdapter trendAdapter;
    public CategoryAdapter styleAdapter;
    /**
     * These lists are mutated in place rather than replaced, so the click listeners index the same
     * list objects that were handed to the adapters.
     */
    private List<ThemeMakeupCategory> hotCategories = new ArrayList<>();
    private List<ThemeMakeupCategory> trendCategories = new ArrayList<>();
    private List<ThemeMakeupCategory> styleCategories = new ArrayList<>();

    private EventSubscriber eventSubscriber = new EventSubscriber();
    private MTNestedScrollView scrollView;
    private ImageView influencerIv;

    /**
     * A first load always fetches. A later call fetches only when needReload is set, and
     * needReload is cleared before the request so that an all-empty result can set it again.
     */
    @Override
    public void loadData(boolean isFirstLoad) {
        Debug.c(TAG, "lazyLoadData()... isFirstLoad = [" + isFirstLoad + "]");
        if (!isFirstLoad) {
            if (!needReload) {
                return;
            }
            // Returning here, before the flag is cleared, leaves needReload set, so a later call
            // can still retry once the running request ends.
            if (presenter.isLoading()) {
                return;
            }

            Debug.c(TAG, "lazyLoadData()...mNeedReload=true");
            needReload = false;
        }
        presenter.loadTab(tab, activity.isOnlySupportReal());
    }

    @Override
    protected void initView(View view) {
        scrollView = view.findViewById(R.id.sv);
        influencerIv = view.findViewById(R.id.influencer_iv);
        // The banner gets its click handler only when the feature is enabled;
        // checkInfluencerExposure checks the banner's visibility before reporting.
        if (ThemeMakePuartistUtils.isInfluencerEnabled()) {
            influencerIv.setVisibility(View.VISIBLE);
            influencerIv.setOnClickListener(moreClickListener);
        }

        // The three init methods create the adapters that onLoadTabCategoryResult and the event
        // subscriber later dereference.
        initHotView(view);
        initTrendView(view);
        initStyleView(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_center_tab_recommend_fragment;
    }

    /**
     * Kept so the hot row's more button can ask which item is fully on screen.
     */
    private MTLinearLayoutManager hotLayoutManager;
    /**
     * Kept so a load result can end the grid's load-more state after refreshing it.
     */
    private LoadMoreRecyclerView styleRecyclerView;

    private void initHotView(View rootView) {
        rootView.findViewById(com.renvozo.makeup.R.id.hot_more_btn).setOnClickListener(moreClickListener);

        // Turning off change animations makes item change notifications rebind in place without
        // the default crossfade; the cast assumes the RecyclerView still has its default item
        // animator.
        final RecyclerView recyclerView = rootView.findViewById(R.id.hot_rv);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        hotAdapter = new CategoryAdapter(hotCategories, activity.isOnlySupportReal());
        hotAdapter.setOnItemClickListener(hotItemClickListener);
        hotAdapter.setListener(categoryListener);
        hotAdapter.setColumns(1);
        int defWidth = com.renvozo.library.util.device.DeviceUtils.dpToPx(200.0F);
        // For example, on a 1080 px screen at density 3 with no padding, max is 1080 − 72 = 1008.
        // 200 dp is 600 px, and 2 × 600 = 1200 exceeds 1008, so each item becomes 504 px wide.
        int max = com.renvozo.library.util.device.DeviceUtils.getScreenWidth() - com.renvozo.library.util.device.DeviceUtils.dpToPx(24.0F)
                - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        // two items must fit side by side
        if (defWidth * 2 > max) {
            defWidth = max / 2;
        }
        hotAdapter.setItemWidth(defWidth);
        recyclerView.setAdapter(hotAdapter);

        hotLayoutManager = new MTLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(hotLayoutManager);

        LinearItemDecoration linearItemDecoration = new LinearItemDecoration(getContext(), RecyclerView.HORIZONTAL);
        linearItemDecoration.setDrawable(getResources()
                .getDrawable(com.renvozo.makeup.R.drawable.material_center_recommend_package_item_linear_divider));
        recyclerView.addItemDecoration(linearItemDecoration);

        StartSnapHelper snapHelper = new StartSnapHelper(true);
        snapHelper.attachToRecyclerView(recyclerView);

        // Seeds the row with the presenter's getCategories(3) result so the row has content before
        // the tab load answers.
        hotCategories.addAll(fetchHotCategories());
    }

    /**
     * The result's second, third and fourth lists feed the hot, trend and style rows in that
     * order.
     */
    @Override
    public void onLoadTabCategoryResult(CategoryCallbacks.CategoryLists tabCategories) {
        Debug.c(TAG, "onLoadTabCategoryResult()...");
        hotCategories.clear();
        trendCategories.clear();
        styleCategories.clear();

        List<ThemeMakeupCategory> hotCategories_ = tabCategories.getSecondCategories();
        List<ThemeMakeupCategory> trendCategories_ = tabCategories.getThirdCategories();
        List<ThemeMakeupCategory> styleCategories_ = tabCategories.getFourthCategories();
        // Only a result with all three lists empty schedules a retry; a partly empty result is
        // kept, and its gaps are filled with fallbacks below.
        if (CollectionUtils.isEmpty(hotCategories_) && CollectionUtils.isEmpty(trendCategories_)
                && CollectionUtils.isEmpty(styleCategories_)) {
            needReload = true;
        }
        // An empty row falls back to the same presenter list used to seed it, so it shows that
        // fallback again instead of staying cleared.
        if (CollectionUtils.isEmpty(hotCategories_)) {
            hotCategories_ = fetchHotCategories();
        }
        if (CollectionUtils.isEmpty(trendCategories_)) {
            trendCategories_ = fetchTrendCategories();
        }
        if (CollectionUtils.isEmpty(styleCategories_)) {
            styleCategories_ = fetchStyleCategories();
        }
        hotCategories.addAll(hotCategories_);
        hotAdapter.notifyDataSetChanged();
        trendCategories.addAll(trendCategories_);
        trendAdapter.notifyDataSetChanged();
        styleCategories.addAll(styleCategories_);
        styleAdapter.notifyDataSetChanged();
        // Ends the style grid's load-more state now that the grid has its refreshed data.
        styleRecyclerView.loadMoreComplete();
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so its handlers run only
     * while the views and adapters from initView exist.
     */
    public class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CategoryChangedEvent event) {
            if (event == null) {
                return;
            }
            ThemeMakeupCategory category = event.getCategory();
            hotAdapter.updateCategory(category);
            trendAdapter.updateCategory(category);
            styleAdapter.updateCategory(category);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupRefreshEvent event) {
            // The flag is set even while the fragment is hidden, so the refresh is kept until
            // loadData(false) runs again.
            needReload = true;
            if (!visibleToUser) {
                Debug.c(TAG, "onEventMainThread(ThemeMakeupDataUpdateEvent)...mIsVisibleToUser=false，mark mNeedReload true");
                return;
            }
            // Goes through the same guarded path as a lazy reload, so it is skipped while a
            // request is already running.
            loadData(false);
        }
    }

    /**
     * Handles the three more buttons and the influencer banner, all behind the same 300 ms
     * rapid-click guard.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BaseFragment.isRapidClick(300)) {
                return;
            }
            int id = v.getId();
            if (id == R.id.hot_more_btn) {
                // The target tab depends on the hot category that is fully on screen: a BRAND
                // category opens the BRAND tab, and any other tab id opens FILM. If no item is
                // fully visible, for example mid-scroll, the click does nothing.
                int position = hotLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ThemeMakeupCategory category = hotCategories.get(position);
                MaterialCenterTab tab = MaterialCenterTab.getTab(category.getTabId());
                if (tab == MaterialCenterTab.BRAND) {
                    activity.selectTab(MaterialCenterTab.BRAND);
                } else {
                    activity.selectTab(MaterialCenterTab.FILM);
                }
            } else if (id == R.id.trend_more_btn) {
                activity.selectTab(MaterialCenterTab.STAR);
            } else if (id == R.id.style_more_btn) {
                activity.selectTab(MaterialCenterTab.STYLE);
            } else if (id == R.id.influencer_iv) {
                // The click is reported before the web page is opened.
                MaterialCenterStats.BannerStats.BannerClickStats.reportClick();
                CommonWebViewExtra extra = new CommonWebViewExtra();
                extra.mUrl = getMakeupUrl();
                AppModuleRouter.startCommonWebViewActivity(getActivity(), extra);
            }
        }

        // Chooses between the test page and the production page using the app config's tester
        // flag.
        private String getMakeupUrl() {
            String META_MAKEUP_H5_URL;
            if (AppConfig.getConfig().isForTester()) {
                META_MAKEUP_H5_URL = "https://h5-test.example/makeup?spm=1";
            } else {
                META_MAKEUP_H5_URL = "https://h5.example/makeup?spm=1";
            }
            return META_MAKEUP_H5_URL;
        }
    };

    /**
     * All three adapters share this listener, so stats from any row are reported under this
     * fragment's tab id.
     */
    private CategoryAdapter.Listener categoryListener = new CategoryAdapter.Listener() {
        @Override
        public void onNeedUpdate() {
            // An adapter calls this through onNeedUpdate; it shows the update dialog with the
            // app_update_msg text.
            AppModuleRouter.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
        }

        @Override
        public void onCategoryClick(ThemeMakeupCategory category) {
            MaterialCenterStats.ExposureStats.reportExposure(tab.getId(), category.getCategoryId());
        }

        @Override
        public void onConcreteClick(ThemeMakeupConcrete concrete) {
            // The host opens the concrete first, and then its makeup id is reported.
            activity.openConcrete(concrete);
            MaterialCenterStats.SearchStats.reportSearch(concrete.getMakeupId());
        }
    };

    /**
     * Adapter positions are checked against the current list, which onLoadTabCategoryResult may
     * have just cleared. With an empty list, size − 1 is −1, so every position is rejected.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener hotItemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (BaseFragment.isRapidClick(300)) {
                return;
            }
            if (position > hotCategories.size() - 1) {
                return;
            }
            ThemeMakeupCategory category = hotCategories.get(position);
            openCategory(category);
        }
    };

    /**
     * Same guards as the hot row, checked against trendCategories.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener trendItemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (BaseFragment.isRapidClick(300)) {
                return;
            }
            if (position > trendCategories.size() - 1) {
                return;
            }
            ThemeMakeupCategory category = trendCategories.get(position);
            openCategory(category);
        }
    };

    /**
     * Same guards as the hot row, checked against styleCategories.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener styleItemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (BaseFragment.isRapidClick(300)) {
                return;
            }
            if (position > styleCategories.size() - 1) {
                return;
            }
            ThemeMakeupCategory category = styleCategories.get(position);
            openCategory(category);
        }
    };

    /**
     * Locked categories are ignored; otherwise the host opens the detail page with this fragment's
     * tab id.
     */
    private void openCategory(ThemeMakeupCategory category) {
        if (MaterialManager.getInstance().isLocked(category)) {
            return;
        }
        activity.openCategoryDetail(category, tab.getId());
    }

    /**
     * Creates the fragment with an empty arguments bundle; its data arrives later through
     * loadData.
     */
    public static MaterialCenterFragment lazyLoad() {
        Bundle bundle = new Bundle();

        MaterialCenterFragment materialCenterFragment = new MaterialCenterFragment();
        materialCenterFragment.setArguments(bundle);
        return materialCenterFragment;
    }

    /**
     * Trend row: horizontal, grid-style items with a fixed width of DeviceUtils.dpToPx(125.0F), seeded from
     * presenter.getCategories(4).
     */
    private void initTrendView(View rootView) {
        // This more button sends the user to the STAR tab through moreClickListener.
        rootView.findViewById(R.id.trend_more_btn).setOnClickListener(moreClickListener);

        final RecyclerView recyclerView = rootView.findViewById(R.id.trend_rv);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        trendAdapter = new CategoryAdapter(trendCategories, activity.isOnlySupportReal());
        trendAdapter.setLayoutStyle(MaterialCenterTab.LayoutStyle.GRID);
        trendAdapter.setColumns(1);
        trendAdapter.setItemWidth(com.renvozo.library.util.device.DeviceUtils.dpToPx(125.0F));
        trendAdapter.setOnItemClickListener(trendItemClickListener);
        trendAdapter.setListener(categoryListener);
        recyclerView.setAdapter(trendAdapter);

        recyclerView.setLayoutManager(new MTLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        LinearItemDecoration linearItemDecoration = new LinearItemDecoration(getContext(), RecyclerView.HORIZONTAL);
        linearItemDecoration.setDrawable(getResources().getDrawable(R.drawable.material_center_recommend_package_item_linear_divider));
        recyclerView.addItemDecoration(linearItemDecoration);

        StartSnapHelper snapHelper = new StartSnapHelper(true);
        snapHelper.attachToRecyclerView(recyclerView);

        // Seeds the row from presenter list 4, the same fallback list the style grid uses.
        trendCategories.addAll(fetchTrendCategories());
    }

    private void initStyleView(View rootView) {
        rootView.findViewById(R.id.style_more_btn).setOnClickListener(moreClickListener);

        // Kept in a field because onLoadTabCategoryResult calls loadMoreComplete on it.
        styleRecyclerView = rootView.findViewById(R.id.style_rv);
        ((DefaultItemAnimator) styleRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Two columns, with auto-measure on so that the grid can size itself to its content.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        styleRecyclerView.setLayoutManager(layoutManager);

        styleRecyclerView.addItemDecoration(new GridSpacingDecoration());

        styleAdapter = new CategoryAdapter(styleCategories, activity.isOnlySupportReal());
        styleAdapter.setLayoutStyle(MaterialCenterTab.LayoutStyle.GRID);
        styleAdapter.setOnItemClickListener(styleItemClickListener);
        styleAdapter.setListener(categoryListener);

        styleRecyclerView.setAdapter(styleAdapter);

        // 抵消LoadMoreRecyclerView内部的padding
        View loadMoreLayout = styleRecyclerView.getLoadMoreLayout().getLayout();
        // The cast assumes the load-more layout has margin layout params. Negative margins equal
        // to the grid's padding stretch the layout to the grid's outer edges.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) loadMoreLayout.getLayoutParams();
        lp.setMargins(-styleRecyclerView.getPaddingLeft(), 0, -styleRecyclerView.getPaddingRight(), 0);

        styleCategories.addAll(fetchStyleCategories());

        // Clears any load-more state at once, since the grid shows only the seeded data until the
        // tab load returns.
        styleRecyclerView.loadMoreComplete();
    }

    /**
     * The hot row uses presenter list 3, while the trend and style rows both use list 4.
     */
    private List<ThemeMakeupCategory> fetchHotCategories() {
        return presenter.getCategories(3);
    }

    private List<ThemeMakeupCategory> fetchTrendCategories() {
        return presenter.getCategories(4);
    }

    private List<ThemeMakeupCategory> fetchStyleCategories() {
        return presenter.getCategories(4);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = (MaterialCenterActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated, so a recreated view does not register
        // the subscriber twice, which EventBus rejects.
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(eventSubscriber);
    }

    /**
     * Reports a banner exposure when the banner is shown and the scroll offset has not passed its
     * bottom edge. For example, with the bottom edge at 300 px, a scrollY of 250 reports and a
     * scrollY of 400 does not.
     */
    public void checkInfluencerExposure() {
        if (influencerIv.getVisibility() != View.VISIBLE) {
            return;
        }
        if (scrollView.getScrollY() <= influencerIv.getBottom()) {
            MaterialCenterStats.BannerStats.BannerExposureStats.reportExposure();
        }
    }
}
