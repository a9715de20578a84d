package com.renvozo.makeupselfie.camera.category;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

import java.util.List;

/**
 * What the makeup list tells its panel.
 */
public interface PanelEventListener {
    void onCloseClick();

    void onMaterialRequested();

    void onMaterialCenterClick();

    void onMaterialManageClick();

    void onFavoriteStateRefresh();

    void onCategoriesLoaded(List<ThemeMakeupCategory> categoryList);

    void onConcreteSelected(ThemeMakeupCategory category, ThemeMakeupConcrete concrete);

    void onCategoryShown(ThemeMakeupCategory category);

    void onConcreteDownloadStart(ThemeMakeupConcrete concrete);

    void onFavoriteClick(ThemeMakeupConcrete concrete);
}
