package com.renvozo.makeupeditor.material.event;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;

/**
 * Posted on EventBus when a category changed (downloaded, deleted, updated).
 */
public class CategoryChangedEvent {

    private final ThemeMakeupCategory category;

    public CategoryChangedEvent(ThemeMakeupCategory category) {
        this.category = category;
    }

    public ThemeMakeupCategory getCategory() {
        return category;
    }
}
