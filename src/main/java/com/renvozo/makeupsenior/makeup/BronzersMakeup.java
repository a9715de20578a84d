/*
 * Contour makeup for part 6. createConfig resolves the material id and strength from
 * MakeupDataManager and loads the plist. applyTo then records selected and applied state before
 * pushing that plist to the AR controller. applyTo returns false until createConfig has produced a
 * plist. Strength is kept per material id and divided by 100 for the intensity.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

/**
 * 美妆修容
 *
 * @see MakeupPart
 **/
public class BronzersMakeup extends MakeupPart {
    /**
     * Set only by createConfig. It stays null if loading fails, and that also disables the part in
     * the config.
     */
    private GenericPlistData bronzersPlist;

    public BronzersMakeup() {
        super(6);
    }

    @Override
    public boolean applyTo(ARController arController, ARParamsHolder arParamsHolder) {
        if (null == arController) {
            return false;
        }
        if (null == bronzersPlist) {
            return false;
        }

        // When active, materialId is marked selected for part 6; when inactive, that mark is
        // cleared.
        if (active) {
            MakeupDataManager.getInstance().setSelected(6, materialId);
        } else {
            MakeupDataManager.getInstance().clearSelected(6, materialId);
        }

        // Applied state is recorded only when the part is visible; the plist is pushed regardless.
        if (visible) {
            MakeupDataManager.getInstance().applyMaterial(partId, materialId);
        }

        arController.applyPlistData(bronzersPlist);
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        final MaterialConfig config = new MaterialConfig();
        final MakeupDataManager sMakeupDataManager = MakeupDataManager.getInstance();
        materialId = sMakeupDataManager.getMaterialId(6);
        if (materialId == -1) {
            materialId = sMakeupDataManager.getDefault(6);
        }

        // A visible part resets the manager's concrete to null.
        if (visible) {
            sMakeupDataManager.setConcrete((ThemeMakeupConcrete) null);
        }

        clearNewSignFlag();

        // A value of -1 from getStrength means nothing is stored. Once the plist has loaded, its
        // default alpha becomes the initial strength; for example, a default of 50 gives intensity
        // 0.5f.
        slot = sMakeupDataManager.getStrength(materialId);
        bronzersPlist = loadPlist(PartPosition.BRONZERS);

        if (slot == -1 && bronzersPlist != null) {
            slot = bronzersPlist.getDefaultAlpha();
            MakeupDataManager.getInstance().initStrength(materialId, slot);
        }

        if (bronzersPlist != null) {
            bronzersPlist.setIntensity(slot / 100.0f);
            sMakeupDataManager.saveStrength(materialId, slot);
        }

        config.setPlistData(bronzersPlist);
        config.setEnabled(bronzersPlist != null);
        config.setVisible(visible);
        return config;
    }
}
