package com.renvozo.makeupcore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tab of theme makeups.
 */
public class ThemeMakeupCategory implements Serializable {

    private long categoryId;
    private int tabId;
    private String name;
    private Type type = Type.NORMAL;
    private boolean isDownloaded;
    private List<ThemeMakeupConcrete> concreteList;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public List<ThemeMakeupConcrete> getConcreteList() {
        return concreteList;
    }

    public void setConcreteList(List<ThemeMakeupConcrete> concreteList) {
        this.concreteList = concreteList;
    }

    /**
     * The makeups of this category; without showAll only those the real-time camera can show and
     * that were not deleted.
     */
    public List<ThemeMakeupConcrete> getConcreteList(boolean showAll) {
        if (showAll || concreteList == null) {
            return concreteList;
        }
        List<ThemeMakeupConcrete> list = new ArrayList<>();
        for (ThemeMakeupConcrete concrete : concreteList) {
            if (concrete.getIsSupportReal() && !concrete.getDeleteFlag()) {
                list.add(concrete);
            }
        }
        return list;
    }

    public enum Type {
        NORMAL("normal"), AR("ar");

        private final String statisticsValue;

        Type(String statisticsValue) {
            this.statisticsValue = statisticsValue;
        }

        public String getStatisticsValue() {
            return statisticsValue;
        }
    }

}
