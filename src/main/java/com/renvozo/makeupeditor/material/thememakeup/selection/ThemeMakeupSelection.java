package com.renvozo.makeupeditor.material.thememakeup.selection;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

/**
 * A found look: its category and the positions of both in their lists.
 */
public class ThemeMakeupSelection {

    private ThemeMakeupCategory category;
    private int categoryIndex = -1;
    private ThemeMakeupConcrete concrete;
    private int concreteIndex = -1;

    public ThemeMakeupCategory getCategory() {
        return category;
    }

    public void setCategory(ThemeMakeupCategory category) {
        this.category = category;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }

    public void setConcrete(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public int getConcreteIndex() {
        return concreteIndex;
    }

    public void setConcreteIndex(int concreteIndex) {
        this.concreteIndex = concreteIndex;
    }
}
