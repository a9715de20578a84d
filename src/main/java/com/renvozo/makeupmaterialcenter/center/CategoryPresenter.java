package com.renvozo.makeupmaterialcenter.center;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.ApiCallback;
import com.renvozo.makeupeditor.material.init.MaterialInitManager;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupApi;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategorySaver;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryWrapperBean;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupRequestHelper;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupUpdateHelper;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the material-center categories kept on the device, grouped by tab, and refreshes them
 * from the server. Results reach the view on the main thread.
 */
public class CategoryPresenter {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final WeakReference<CategoryCallbacks.CategoryView> viewRef;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean loading;

    public CategoryPresenter(CategoryCallbacks.CategoryView view) {
        viewRef = new WeakReference<>(view);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Local categories of one tab (its tab id), in stored order. Never null.
     */
    public List<ThemeMakeupCategory> getCategories(int tabId) {
        return filter(queryAll(true), tabId);
    }

    public List<ThemeMakeupCategory> loadLocalCategories(int tabId) {
        return getCategories(tabId);
    }

    private static List<ThemeMakeupCategory> queryAll(boolean showAll) {
        List<ThemeMakeupCategory> all = ConcreteStateChecker.getInstance().loadCategories(showAll);
        return all == null ? new ArrayList<ThemeMakeupCategory>() : all;
    }

    private static List<ThemeMakeupCategory> filter(List<ThemeMakeupCategory> all, int tabId) {
        List<ThemeMakeupCategory> result = new ArrayList<>();
        for (ThemeMakeupCategory category : all) {
            if (category.getTabId() == tabId) {
                result.add(category);
            }
        }
        return result;
    }

    /**
     * Loads in the background. For RECOMMEND the lists hold the categories of tabs 1 to 4 (first
     * to fourth); for another tab the first list holds that tab's categories.
     */
    public void loadTab(final MaterialCenterTab tab, final boolean onlySupportReal) {
        loading = true;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final CategoryCallbacks.CategoryLists lists = new CategoryCallbacks.CategoryLists();
                try {
                    List<ThemeMakeupCategory> all = queryAll(!onlySupportReal);
                    if (tab == MaterialCenterTab.RECOMMEND) {
                        lists.setFirstCategories(filter(all, MaterialCenterTab.STYLE.getId()));
                        lists.setSecondCategories(filter(all, MaterialCenterTab.FILM.getId()));
                        lists.setThirdCategories(filter(all, MaterialCenterTab.BRAND.getId()));
                        lists.setFourthCategories(filter(all, MaterialCenterTab.STAR.getId()));
                    } else {
                        lists.setFirstCategories(filter(all, tab.getId()));
                        lists.setSecondCategories(new ArrayList<ThemeMakeupCategory>());
                        lists.setThirdCategories(new ArrayList<ThemeMakeupCategory>());
                        lists.setFourthCategories(new ArrayList<ThemeMakeupCategory>());
                    }
                } finally {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            CategoryCallbacks.CategoryView view = viewRef.get();
                            if (view != null && lists.getFirstCategories() != null) {
                                view.onLoadTabCategoryResult(lists);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the server for new categories when online and due, saves them, then loads the tab. A
     * failed or skipped request loads what is on the device.
     */
    public void requestCategories(final MaterialCenterTab tab, final boolean onlySupportReal) {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getApplication())
                || !ThemeMakeupRequestHelper.shouldRequest()) {
            loadTab(tab, onlySupportReal);
            return;
        }
        loading = true;
        new ThemeMakeupApi().requestCategories(new ApiCallback<ThemeMakeupCategoryWrapperBean>() {
            @Override
            public void onDataReceived(int responseCode, ThemeMakeupCategoryWrapperBean bean) {
                super.onDataReceived(responseCode, bean);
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
                loadTab(tab, onlySupportReal);
            }

            @Override
            public void onError(ErrorBean error) {
                loadTab(tab, onlySupportReal);
            }

            @Override
            public void onException(APIException error) {
                loadTab(tab, onlySupportReal);
            }
        });
    }
}
