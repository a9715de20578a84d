/*
 * Loads theme makeup categories in the background and hands them to the attached view, finds
 * already-downloaded makeups inside a loaded category list, and starts downloads of a category or
 * of a single makeup. The showAll flag fixed at construction goes both to the background loader
 * and to every getConcreteList call, so lookups search the same lists the loader produced. Only
 * one load task is tracked at a time: a new loadCategoryList call cancels a pending or running one
 * before starting its own. Both download methods first call checkNetwork, which shows a toast and
 * makes them return early when no network is available.
 */
package com.renvozo.makeupselfie.camera.category;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.mvp.MvpPresenter;
import com.renvozo.makeupcore.util.CollectionUtils;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.WeakTargetAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupeditor.R;
import com.renvozo.makeupeditor.material.download.ConcreteDownloader;
import com.renvozo.makeupeditor.material.download.ThemeMakeupCategoryDownloader;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;
import com.renvozo.makeupeditor.material.thememakeup.selection.ThemeMakeupSelection;

import java.util.List;

/**
 * 美妆控制器
 */
public class CategoryMakeupPresenter extends MvpPresenter<PushFilter.PushData> implements PushFilter.PushPresenter {
    private static final String TAG = "Debug_" + CategoryMakeupPresenter.class.getSimpleName();
    private boolean showAll;
    /**
     * The most recent load task; it stays set after it finishes, so isLoadCategoryTaskRunning
     * checks its status and not just null.
     */
    private LoadCategoryTask loadTask;

    CategoryMakeupPresenter(PushFilter.PushData visitor, boolean showAll) {
        super(visitor);
        this.showAll = showAll;
    }

    /**
     * Returns whether a network is available; on false it also shows the network-error toast, so
     * callers only need to return.
     */
    private boolean checkNetwork() {
        boolean connected = NetworkUtils.isNetworkAvailable(BaseApplication.getApplication());
        if (!connected) {
            ToastHelper.showToast(R.string.net_error_content);
        }
        return connected;
    }

    @Override
    public ThemeMakeupSelection findMakeupById(List<ThemeMakeupCategory> categoryList, long categoryId, String concreteId) {
        // Stays null when categoryId is 0, when concreteId is null or empty, or when no category
        // matches; once a category matches, a selection holding that category is returned even if
        // no downloaded concrete is found, and then no concrete is set on it.
        ThemeMakeupSelection themeSelectionData = null;
        // 分类id为0或妆容id为空时直接返回null
        if (categoryId != 0 && !TextUtils.isEmpty(concreteId)) {
            for (int i = 0; i < categoryList.size(); i++) {
                ThemeMakeupCategory category = categoryList.get(i);
                long categoryIdFind = category.getCategoryId();
                if (categoryId == categoryIdFind) {
                    themeSelectionData = new ThemeMakeupSelection();
                    themeSelectionData.setCategoryIndex(i);
                    themeSelectionData.setCategory(category);
                    // 妆容id为`-1`表示无妆容
                    if (concreteId.equals("-1")) {
                        themeSelectionData.setConcreteIndex(-1);
                        themeSelectionData.setConcrete(ConcreteStateChecker.getInstance().getNoneConcrete());
                    } else {
                        List<ThemeMakeupConcrete> concreteList = category.getConcreteList(showAll);
                        for (int j = 0; j < concreteList.size(); j++) {
                            ThemeMakeupConcrete concrete = concreteList.get(j);
                            // A concrete whose id matches but whose download state is not FINISH
                            // is passed over, and the scan goes on in case a later entry matches.
                            if (concreteId.equals(concrete.getMakeupId()) && DownloadStateUtil.getDownloadState(concrete) == DownloadState.FINISH) {
                                // 只返回已经下载的妆容
                                themeSelectionData.setConcreteIndex(j);
                                themeSelectionData.setConcrete(concrete);
                                break;
                            }
                        }
                    }
                    // 找到分类的时候退出
                    break;
                }
            }
        }
        return themeSelectionData;
    }

    /**
     * 根据makeupId寻找已下载的妆容
     *
     * @param categoryList 分类列表
     * @param makeupId     妆容id
     * @return 找不到时返回null
     */
    @Override
    public ThemeMakeupSelection findMakeupByMakeupId(List<ThemeMakeupCategory> categoryList, String makeupId) {
        ThemeMakeupSelection themeSelectionData;
        // A null or empty id returns null before any list is read.
        if (TextUtils.isEmpty(makeupId)) {
            return null;
        }
        for (int i = 0; i < categoryList.size(); i++) {
            ThemeMakeupCategory category = categoryList.get(i);
            List<ThemeMakeupConcrete> concreteList = category.getConcreteList(showAll);
            // Categories whose list CollectionUtils.isEmpty reports as empty are skipped without a
            // lookup.
            if (CollectionUtils.isEmpty(concreteList)) {
                continue;
            }
            for (int j = 0; j < concreteList.size(); j++) {
                ThemeMakeupConcrete concrete = concreteList.get(j);
                if (makeupId.equals(concrete.getMakeupId()) && DownloadStateUtil.getDownloadState(concrete) == DownloadState.FINISH) {
                    // 只返回已经下载的妆容
                    themeSelectionData = new ThemeMakeupSelection();
                    themeSelectionData.setCategoryIndex(i);
                    themeSelectionData.setCategory(category);
                    // This branch is reached only when a concrete with id "-1" is in the list and
                    // downloaded; it then reports index -1 and the none concrete instead of the
                    // list entry and its index j.
                    if ("-1".equals(makeupId)) {
                        // 特殊处理一下无妆容
                        themeSelectionData.setConcreteIndex(-1);
                        themeSelectionData.setConcrete(ConcreteStateChecker.getInstance().getNoneConcrete());
                    } else {
                        themeSelectionData.setConcreteIndex(j);
                        themeSelectionData.setConcrete(concrete);
                    }
                    // Returns the first downloaded match in category order, then list order; e.g.
                    // if category 0 has no match and category 1 holds the id at position 3, the
                    // result has categoryIndex 1 and concreteIndex 3.
                    return themeSelectionData;
                }
            }
        }
        return null;
    }

    /**
     * 加载分类和妆容列表
     */
    @Override
    public void loadCategoryList() {
        if (isLoadCategoryTaskRunning()) {
            Debug.log(TAG, "loadCategoryList()...isLoadCategoryTaskRunning,cancel task");
            // cancel(false) does not interrupt a doInBackground that is already running; it marks
            // the old task cancelled, so AsyncTask skips onPostExecute for it, and the reference
            // is then replaced by the new task.
            loadTask.cancel(false);
        }
        loadTask = new LoadCategoryTask(this);
        // showAll is passed as the single task parameter and read back as showAll[0] in
        // doInBackground.
        loadTask.executeOnExecutor(ThreadUtils.getExecutor(), showAll);
    }

    @Override
    public void downloadCategory(ThemeMakeupCategory category, ThemeMakeupCategoryDownloader.DownloadCallback callback) {
        if (!checkNetwork()) {
            return;
        }
        // A new downloader is made for each call; the callback is set before start and cleared as
        // soon as start returns.
        ThemeMakeupCategoryDownloader downloader = new ThemeMakeupCategoryDownloader(category);
        downloader.setCallback(callback);
        downloader.start();
        downloader.setCallback(null);
    }

    /**
     * 下载美妆
     *
     * @param concrete 美妆
     */
    @Override
    public void downloadConcrete(ThemeMakeupConcrete concrete, boolean isManual) {
        if (!checkNetwork()) {
            return;
        }
        // isManual is forwarded unchanged; the presenter keeps no reference to the downloader.
        new ConcreteDownloader(concrete, isManual).start();
    }

    @Override
    public boolean isLoadCategoryTaskRunning() {
        // Any status other than FINISHED, that is PENDING or RUNNING, counts as running, so a task
        // that was created but has not started yet is also cancelled by the next load.
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    // 加载分类和妆容任务
    private static class LoadCategoryTask extends WeakTargetAsyncTask<CategoryMakeupPresenter, Boolean, Object, List<ThemeMakeupCategory>> {

        LoadCategoryTask(CategoryMakeupPresenter presenter) {
            super(presenter);
        }

        @Override
        protected List<ThemeMakeupCategory> doInBackground(Boolean... showAll) {
            // Runs on the ThreadUtils executor thread, off the main thread.
            boolean showAllFlag = showAll[0];
            return ConcreteStateChecker.getInstance().loadCategories(showAllFlag);
        }

        @Override
        protected void onTargetPreExecute(CategoryMakeupPresenter p) {
            PushFilter.PushData visitor = p.getView();
            // If the view is already detached, the loading indicator is simply not shown.
            if (visitor == null) {
                return;
            }
            visitor.showLoading();
        }

        @Override
        protected void onTargetPostExecute(CategoryMakeupPresenter p, List<ThemeMakeupCategory> themeMakeupCategoryList) {
            PushFilter.PushData visitor = p.getView();
            if (visitor == null) {
                return;
            }
            // Hides the loading indicator first, then forwards the list exactly as the loader
            // returned it.
            visitor.hideLoading();
            visitor.showCategories(themeMakeupCategoryList);
        }

        @Override
        protected void onTargetCancelled(CategoryMakeupPresenter p) {
            // Hides the loading indicator when a cancelled task ends, so a superseded load does
            // not leave it on screen.
            super.onTargetCancelled(p);
            Debug.log(TAG, "LoadCategoryTask onCancelled()...");
            PushFilter.PushData visitor = p.getView();
            if (visitor == null) {
                return;
            }
            visitor.hideLoading();
        }
    }
}
