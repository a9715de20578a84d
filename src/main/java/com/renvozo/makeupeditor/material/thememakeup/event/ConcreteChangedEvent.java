package com.renvozo.makeupeditor.material.thememakeup.event;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

/**
 * Posted on EventBus when a concrete changed (downloaded, deleted, favourite).
 */
public class ConcreteChangedEvent {

    private final ThemeMakeupConcrete concrete;

    public ConcreteChangedEvent(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }
}
