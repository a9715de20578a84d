package com.renvozo.makeupmaterialcenter.center;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.makeupcore.adapter.BaseRecyclerViewAdapter;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.fragment.LazyFragment;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupeditor.material.event.CategoryChangedEvent;
import com.renvozo.makeupeditor.material.thememakeup.event.ThemeMakeupRefreshEvent;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupeditor.material.manager.MaterialManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the material center (style, film, star, brand): the packages of that tab. A package
 * opens its detail page, a makeup is picked at once. The list reloads when the categories change.
 */
public class MaterialTabFragment extends LazyFragment implements CategoryCallbacks.CategoryView {
    private static final String ARG_TAB_ID = "tabId";

    private MaterialCenterActivity activity;
    private MaterialCenterTab tab = MaterialCenterTab.STYLE;
    private final CategoryPresenter presenter = new CategoryPresenter(this);
    private final List<ThemeMakeupCategory> categories = new ArrayList<>();
    private CategoryAdapter adapter;
    private View emptyView;
    private boolean needReload;
    private final EventSubscriber eventSubscriber = new EventSubscriber();

    public static MaterialTabFragment newInstance(MaterialCenterTab tab) {
        MaterialTabFragment fragment = new MaterialTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TAB_ID, tab.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MaterialCenterActivity) context;
        if (getArguments() != null) {
            tab = MaterialCenterTab.getTab(getArguments().getInt(ARG_TAB_ID, MaterialCenterTab.STYLE.getId()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_center_tab_fragment;
    }

    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.material_tab_empty_tv);
        RecyclerView recyclerView = view.findViewById(R.id.material_tab_rv);
        boolean grid = tab == MaterialCenterTab.STYLE;
        adapter = new CategoryAdapter(categories, activity.isOnlySupportReal());
        if (grid) {
            adapter.setLayoutStyle(MaterialCenterTab.LayoutStyle.GRID);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.addItemDecoration(new GridSpacingDecoration());
        } else {
            adapter.setLayoutStyle(tab.getLayoutStyle());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new GridSpacingDecoration());
        }
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (BaseFragment.isRapidClick(300) || position > categories.size() - 1) {
                    return;
                }
                ThemeMakeupCategory category = categories.get(position);
                if (MaterialManager.getInstance().isLocked(category)) {
                    return;
                }
                activity.openCategoryDetail(category, tab.getId());
            }
        });
        adapter.setListener(new CategoryAdapter.Listener() {
            @Override
            public void onNeedUpdate() {
                AppModuleRouter.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
            }

            @Override
            public void onCategoryClick(ThemeMakeupCategory category) {
                MaterialCenterStats.ExposureStats.reportExposure(tab.getId(), category.getCategoryId());
            }

            @Override
            public void onConcreteClick(ThemeMakeupConcrete concrete) {
                activity.openConcrete(concrete);
            }
        });
        recyclerView.setAdapter(adapter);
        categories.addAll(presenter.getCategories(tab.getId()));
        adapter.notifyDataSetChanged();
        updateEmpty();
    }

    @Override
    protected void loadData(boolean firstTimeLoad) {
        if (!firstTimeLoad && (!needReload || presenter.isLoading())) {
            return;
        }
        needReload = false;
        presenter.loadTab(tab, activity.isOnlySupportReal());
    }

    @Override
    public void onLoadTabCategoryResult(CategoryCallbacks.CategoryLists categoryLists) {
        if (adapter == null) {
            return;
        }
        categories.clear();
        categories.addAll(categoryLists.getFirstCategories());
        adapter.notifyDataSetChanged();
        updateEmpty();
    }

    private void updateEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().register(eventSubscriber);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(eventSubscriber);
    }

    public class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CategoryChangedEvent event) {
            if (event != null && adapter != null) {
                adapter.updateCategory(event.getCategory());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupRefreshEvent event) {
            needReload = true;
            if (visibleToUser) {
                loadData(false);
            }
        }
    }
}
