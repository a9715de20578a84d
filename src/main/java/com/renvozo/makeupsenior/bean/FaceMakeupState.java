package com.renvozo.makeupsenior.bean;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

import java.util.HashMap;

/**
 * The makeup of one face: its theme look, the material chosen for each part, the strengths and
 * what they started from.
 */
public class FaceMakeupState {

    private ThemeMakeupConcrete themeMakeupConcrete;
    private ThemeMakeupConcrete defaultThemeMakeupConcrete;
    private SparseArray<Long> partMaterials = new SparseArray<>();
    private SparseArray<Long> defaultPartMaterials = new SparseArray<>();
    private SparseArray<Long> mixedPartValues = new SparseArray<>();
    private SparseArray<Long> partItems = new SparseArray<>();
    private SparseArray<Long> effects = new SparseArray<>();
    private SparseIntArray partIntensities = new SparseIntArray();
    private HashMap<String, Integer> makeupIntensities = new HashMap<>();
    private boolean front = true;
    private boolean makeMeOld;

    public ThemeMakeupConcrete getThemeMakeupConcrete() {
        return themeMakeupConcrete;
    }

    public void setThemeMakeupConcrete(ThemeMakeupConcrete themeMakeupConcrete) {
        this.themeMakeupConcrete = themeMakeupConcrete;
    }

    public ThemeMakeupConcrete getDefaultThemeMakeupConcrete() {
        return defaultThemeMakeupConcrete;
    }

    public void setDefaultThemeMakeupConcrete(ThemeMakeupConcrete concrete) {
        this.defaultThemeMakeupConcrete = concrete;
    }

    public SparseArray<Long> getPartMaterials() {
        return partMaterials;
    }

    public void setPartMaterials(SparseArray<Long> partMaterials) {
        this.partMaterials = partMaterials;
    }

    public SparseArray<Long> getDefaultPartMaterials() {
        return defaultPartMaterials;
    }

    public void setDefaultPartMaterials(SparseArray<Long> defaultPartMaterials) {
        this.defaultPartMaterials = defaultPartMaterials;
    }

    public SparseArray<Long> getMixedPartValues() {
        return mixedPartValues;
    }

    public SparseArray<Long> getPartItems() {
        return partItems;
    }

    public SparseArray<Long> getEffects() {
        return effects;
    }

    public SparseIntArray getPartIntensities() {
        return partIntensities;
    }

    public void setPartIntensities(SparseIntArray partIntensities) {
        this.partIntensities = partIntensities;
    }

    public HashMap<String, Integer> getMakeupIntensities() {
        return makeupIntensities;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public boolean isMakeMeOld() {
        return makeMeOld;
    }

    public void setMakeMeOld(boolean makeMeOld) {
        this.makeMeOld = makeMeOld;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(themeMakeupConcrete == null ? "-1" : themeMakeupConcrete.getMakeupId());
        for (int i = 0; i < partMaterials.size(); i++) {
            builder.append(',').append(partMaterials.keyAt(i)).append(':').append(partMaterials.valueAt(i));
        }
        for (int i = 0; i < partIntensities.size(); i++) {
            builder.append(',').append(partIntensities.keyAt(i)).append('=').append(partIntensities.valueAt(i));
        }
        return builder.toString();
    }
}
