package com.renvozo.makeupcore.bean;

import java.util.List;

/**
 * A theme makeup the user applied lately; newest first by insert order.
 */
public class RecentMakeupConcrete extends ThemeMakeupConcrete {

    private long insertOrder;

    public long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public List<ThemeMakeupConcreteConfig> getConfigList() {
        return getThemeMakeupConcreteConfigList();
    }

}
