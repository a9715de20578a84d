/*
 * Eyelash makeup for part 11, with its color taken from part 1101. createConfig resolves the
 * material id and strength, loads the eyelash plist, attaches the color extra and sets the
 * intensity. applyTo records selected and applied state and pushes the plist to the AR controller.
 * applyTo returns false until createConfig has loaded a plist, and also returns false when
 * applyPartVisible() gives null.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ExtraPlistData;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

/**
 * 美妆睫毛
 *
 * @see MakeupPart
 **/
public class EyelashMakeup extends MakeupPart {
    /**
     * Set only by createConfig. A null value disables the part in the config.
     */
    private GenericPlistData eyelashPlist = null;

    public EyelashMakeup() {
        super(11);
    }

    @Override
    public boolean applyTo(ARController arController, ARParamsHolder arParamsHolder) {
        if (null == arController) {
            return false;
        }

        // Both a loaded plist and a non-null applyPartVisible() result are required; otherwise
        // nothing is recorded or pushed.
        if (null != eyelashPlist && eyelashPlist.applyPartVisible() != null) {
            if (active) {
                MakeupDataManager.getInstance().setSelected(11, materialId);
            } else {
                MakeupDataManager.getInstance().clearSelected(11, materialId);
            }

            // Applied state is recorded only when the part is visible.
            if (visible) {
                MakeupDataManager.getInstance().applyMaterial(partId, materialId);
            }

            arController.applyPlistData(eyelashPlist);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public MaterialConfig createConfig() {
        final MaterialConfig config = new MaterialConfig();
        final MakeupDataManager sMakeupDataManager = MakeupDataManager.getInstance();
        materialId = sMakeupDataManager.getMaterialId(11);
        if (materialId == -1) {
            materialId = sMakeupDataManager.getDefault(11);
        }

        if (visible) {
            sMakeupDataManager.setConcrete((ThemeMakeupConcrete) null);
        }

        clearNewSignFlag();

        slot = sMakeupDataManager.getStrength(materialId);
        // The color comes from part 1101, with 30000L as the fallback. It is attached as an extra
        // to the loaded plist.
        long colorId = sMakeupDataManager.getOrDefault(1101, 30000L);
        eyelashPlist = loadPlist(PartPosition.EYE_LASH);
        final ExtraPlistData color = loadExtra(PartPosition.EYE_LASH_COLOR, colorId);

        if (eyelashPlist != null) {
            eyelashPlist.setExtra(color);
            // A value of -1 means no strength is stored, so the plist default alpha is used and
            // stored as the initial strength. For example, 60 gives intensity 0.6f.
            if (slot == -1) {
                slot = eyelashPlist.getDefaultAlpha();
                MakeupDataManager.getInstance().initStrength(materialId, slot);
            }
            eyelashPlist.setIntensity(slot / 100.0f);
            sMakeupDataManager.saveStrength(materialId, slot);
        }

        config.setPlistData(eyelashPlist);
        config.setEnabled(eyelashPlist != null);
        config.setVisible(visible);
        return config;
    }
}
