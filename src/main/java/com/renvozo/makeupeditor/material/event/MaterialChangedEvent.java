package com.renvozo.makeupeditor.material.event;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;

/**
 * Posted on EventBus when a material changed (downloaded, deleted, updated).
 */
public class MaterialChangedEvent {

    private final ThemeMakeupMaterial material;

    public MaterialChangedEvent(ThemeMakeupMaterial material) {
        this.material = material;
    }

    public ThemeMakeupMaterial getMaterial() {
        return material;
    }
}
