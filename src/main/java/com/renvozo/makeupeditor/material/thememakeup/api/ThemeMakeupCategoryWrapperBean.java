package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;

import java.util.List;

/**
 * The server's answer to a category request: the categories with their concretes.
 */
public class ThemeMakeupCategoryWrapperBean {

    private List<ThemeMakeupCategory> categories;
    private long updateTime;

    public List<ThemeMakeupCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ThemeMakeupCategory> categories) {
        this.categories = categories;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
