/*
 * Eyeliner makeup for part 10, with its color taken from part 1001. createConfig resolves the
 * material id and strength, loads the eyeliner plist, attaches the color extra and sets the
 * intensity. applyTo records selected and applied state and pushes the plist to the AR controller.
 * applyTo returns false when no plist has been loaded or when applyPartVisible() gives null.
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
 * 美妆眼线
 *
 * @see MakeupPart
 **/
public class EyelinerMakeup extends MakeupPart {
    /**
     * Set only by createConfig. A null value disables the part in the config and makes applyTo
     * return false.
     */
    private GenericPlistData eyelinerPlist = null;

    public EyelinerMakeup() {
        super(10);
    }

    @Override
    public boolean applyTo(ARController arController, ARParamsHolder arParamsHolder) {
        if (null == arController) {
            return false;
        }

        // Both a loaded plist and a non-null applyPartVisible() result are needed before anything
        // is recorded or pushed.
        if (null != eyelinerPlist && eyelinerPlist.applyPartVisible() != null) {
            if (active) {
                MakeupDataManager.getInstance().setSelected(10, materialId);
            } else {
                MakeupDataManager.getInstance().clearSelected(10, materialId);
            }

            // Applied state is recorded only for a visible part; the plist is pushed in either
            // case.
            if (visible) {
                MakeupDataManager.getInstance().applyMaterial(partId, materialId);
            }

            arController.applyPlistData(eyelinerPlist);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public MaterialConfig createConfig() {
        final MaterialConfig config = new MaterialConfig();
        final MakeupDataManager sMakeupDataManager = MakeupDataManager.getInstance();
        materialId = sMakeupDataManager.getMaterialId(10);
        if (materialId == -1) {
            materialId = sMakeupDataManager.getDefault(10);
        }

        if (visible) {
            sMakeupDataManager.setConcrete((ThemeMakeupConcrete) null);
        }

        clearNewSignFlag();

        slot = sMakeupDataManager.getStrength(materialId);

        // The color comes from part 1001, with 20000L as the fallback.
        long eyelinerColorId = sMakeupDataManager.getOrDefault(1001, 20000L);
        eyelinerPlist = loadPlist(PartPosition.EYE_LINER);
        final ExtraPlistData color = loadExtra(PartPosition.EYE_LINER_COLOR, eyelinerColorId);

        if (eyelinerPlist != null) {
            eyelinerPlist.setExtra(color);
            // A value of -1 means no strength is stored, so the eyeliner plist's default alpha is
            // used and stored. For example, 30 gives intensity 0.3f, and that value is saved under
            // materialId.
            if (slot == -1) {
                slot = eyelinerPlist.getDefaultAlpha();
                sMakeupDataManager.initStrength(materialId, slot);
            }
            eyelinerPlist.setIntensity(slot / 100.0f);
            sMakeupDataManager.saveStrength(materialId, slot);
        }

        config.setPlistData(eyelinerPlist);
        config.setEnabled(eyelinerPlist != null);
        config.setVisible(visible);
        return config;
    }
}
