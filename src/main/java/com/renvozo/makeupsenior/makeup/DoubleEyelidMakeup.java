/*
 * Double-eyelid makeup for part 9. createConfig resolves the material id and strength from
 * MakeupDataManager and loads the plist. applyTo then records selected and applied state and
 * pushes that plist to the AR controller. applyTo returns false until createConfig has loaded a
 * plist. Strength is kept per material id and divided by 100 for the plist intensity.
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
 * 美妆双眼皮
 *
 * @see MakeupPart
 **/
public class DoubleEyelidMakeup extends MakeupPart {
    /**
     * Set only by createConfig. A null value disables the part in the config and makes applyTo
     * return false.
     */
    private GenericPlistData doubleEyelidPlist;

    public DoubleEyelidMakeup() {
        super(9);
    }

    @Override
    public boolean applyTo(ARController arController, ARParamsHolder arParamsHolder) {
        if (null == arController) {
            return false;
        }
        if (null == doubleEyelidPlist) {
            return false;
        }

        // Active marks materialId as selected for part 9; inactive clears that mark.
        if (active) {
            MakeupDataManager.getInstance().setSelected(9, materialId);
        } else {
            MakeupDataManager.getInstance().clearSelected(9, materialId);
        }

        // Applied state is recorded only for a visible part; the plist is pushed either way.
        if (visible) {
            MakeupDataManager.getInstance().applyMaterial(partId, materialId);
        }

        arController.applyPlistData(doubleEyelidPlist);
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        final MaterialConfig config = new MaterialConfig();
        final MakeupDataManager sMakeupDataManager = MakeupDataManager.getInstance();
        materialId = sMakeupDataManager.getMaterialId(9);
        if (materialId == -1) {
            materialId = sMakeupDataManager.getDefault(9);
        }

        if (visible) {
            sMakeupDataManager.setConcrete((ThemeMakeupConcrete) null);
        }

        clearNewSignFlag();

        // Strength is read after materialId is resolved, because it is keyed by that id. A value
        // of -1 means none is stored, so the plist default alpha is used and stored; for example,
        // 40 gives intensity 0.4f.
        slot = sMakeupDataManager.getStrength(materialId);
        doubleEyelidPlist = loadPlist(PartPosition.DOUBLE_EYELID);
        if (slot == -1 && doubleEyelidPlist != null) {
            slot = doubleEyelidPlist.getDefaultAlpha();
            MakeupDataManager.getInstance().initStrength(materialId, slot);
        }

        if (doubleEyelidPlist != null) {
            doubleEyelidPlist.setIntensity(slot / 100.0f);
            sMakeupDataManager.saveStrength(materialId, slot);
        }

        config.setPlistData(doubleEyelidPlist);
        config.setEnabled(doubleEyelidPlist != null);
        config.setVisible(visible);
        return config;
    }
}
