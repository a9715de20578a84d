package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * One part of a theme makeup: the part material and its strength for photos and for the real-time camera.
 */
public class ThemeMakeupConcreteConfig implements Serializable {

    private long partMaterialId;
    private int filter;
    private int realFilter;
    private int mouthType;
    private boolean supportReal = true;
    private ThemeMakeupMaterial themeMakeupMaterial;

    public long getPartMaterialId() {
        return partMaterialId;
    }

    public void setPartMaterialId(long partMaterialId) {
        this.partMaterialId = partMaterialId;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getRealFilter() {
        return realFilter;
    }

    public void setRealFilter(int realFilter) {
        this.realFilter = realFilter;
    }

    public int getMouthType() {
        return mouthType;
    }

    public void setMouthType(int mouthType) {
        this.mouthType = mouthType;
    }

    public boolean getSupportReal() {
        return supportReal;
    }

    public void setSupportReal(boolean supportReal) {
        this.supportReal = supportReal;
    }

    public ThemeMakeupMaterial getThemeMakeupMaterial() {
        return themeMakeupMaterial;
    }

    public void setThemeMakeupMaterial(ThemeMakeupMaterial themeMakeupMaterial) {
        this.themeMakeupMaterial = themeMakeupMaterial;
    }

}
