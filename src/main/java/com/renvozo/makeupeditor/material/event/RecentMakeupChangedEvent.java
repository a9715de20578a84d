package com.renvozo.makeupeditor.material.event;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;

/**
 * Posted on EventBus when a concrete changed (downloaded, deleted, updated).
 */
public class RecentMakeupChangedEvent {

    private final RecentMakeupConcrete concrete;

    public RecentMakeupChangedEvent(RecentMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public RecentMakeupConcrete getConcrete() {
        return concrete;
    }
}
