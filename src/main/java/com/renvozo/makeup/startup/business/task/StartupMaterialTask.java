package com.renvozo.makeup.startup.business.task;

import com.renvozo.makeupeditor.material.manager.MaterialManager;
import com.renvozo.makeupeditor.sync.MaterialListSync;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterTab;

/**
 * Material loading done at startup and again after a country change.
 */
public class StartupMaterialTask {

    /**
     * Reloads the materials kept on the device, built-in packages included.
     */
    public void loadZipMaterials() {
        MaterialManager.getInstance().reload();
    }

    /**
     * Syncs the category groups of every material-center tab shown in this country.
     */
    public void loadGroupInfo() {
        for (MaterialCenterTab tab : MaterialCenterTab.locationValues()) {
            MaterialListSync.load(tab.getId());
        }
    }
}
