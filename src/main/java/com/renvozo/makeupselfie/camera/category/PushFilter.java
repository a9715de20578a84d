package com.renvozo.makeupselfie.camera.category;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.material.download.ThemeMakeupCategoryDownloader;
import com.renvozo.makeupeditor.material.thememakeup.selection.ThemeMakeupSelection;

import java.util.List;

/**
 * Contract between the real-time makeup list and {@link CategoryMakeupPresenter}.
 */
public interface PushFilter {

    /**
     * The list screen.
     */
    interface PushData {
        void showLoading();

        void hideLoading();

        void showCategories(List<ThemeMakeupCategory> categoryList);
    }

    interface PushPresenter {
        ThemeMakeupSelection findMakeupById(List<ThemeMakeupCategory> categoryList, long categoryId, String concreteId);

        ThemeMakeupSelection findMakeupByMakeupId(List<ThemeMakeupCategory> categoryList, String makeupId);

        void loadCategoryList();

        void downloadCategory(ThemeMakeupCategory category, ThemeMakeupCategoryDownloader.DownloadCallback callback);

        void downloadConcrete(ThemeMakeupConcrete concrete, boolean isManual);

        boolean isLoadCategoryTaskRunning();
    }
}
