/*
 * Eyebrow makeup for part 4, with its color taken from part 401 and an optional remove-eyebrows
 * step tied to part 402. createConfig loads the eyebrow plist, attaches the color extra, sets the
 * intensity and decides hasEyebrowOption. applyTo records selection, pushes the eyebrow plist, and
 * then either adds or removes the remove-eyebrows plist according to that flag. applyTo returns
 * false until createConfig has loaded a plist.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ExtraPlistData;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.ResolveResult;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupeditor.material.resolve.tasks.RemoveEyebrowsResolver;
import com.renvozo.makeupsenior.model.MakeupDataManager;

/**
 * 美妆眉毛
 *
 * @see MakeupPart
 **/
public class EyebrowMakeup extends MakeupPart {
    private GenericPlistData eyebrowPlist;
    /**
     * True only when part 402 holds a non-zero material and this part is not visible. applyTo
     * reads it to decide whether the remove-eyebrows plist is added or removed.
     */
    private boolean hasEyebrowOption;

    public EyebrowMakeup() {
        super(4);
    }

    @Override
    public boolean applyTo(ARController arController, ARParamsHolder arParamsHolder) {
        if (null == arController) {
            return false;
        }
        if (null == eyebrowPlist) {
            return false;
        }

        if (active) {
            MakeupDataManager.getInstance().setSelected(4, materialId);
        } else {
            MakeupDataManager.getInstance().clearSelected(4, materialId);
        }

        if (visible) {
            MakeupDataManager.getInstance().applyMaterial(partId, materialId);
        }

        // The eyebrow plist is pushed before the remove-eyebrows step below.
        arController.applyPlistData(eyebrowPlist);

        if (hasEyebrowOption) {
            // The resolver is called with null, and only the first plist item of its result is
            // applied. A null result adds nothing.
            ResolveResult result = new RemoveEyebrowsResolver().resolve(null);
            if (result != null) {
                arController.applyPlistData(result.getPlistItems().get(0));
            }
        } else {
            // Without the option, part 402 is set back to 0 and any remove-eyebrows plist is
            // dropped from the controller.
            MakeupDataManager.getInstance().setSelected(402, 0L);
            arController.removePlistData(ARPlistDataType.REMOVE_EYEBROWS);
        }
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        final MaterialConfig config = new MaterialConfig();
        final MakeupDataManager sMakeupDataManager = MakeupDataManager.getInstance();
        materialId = sMakeupDataManager.getMaterialId(4);
        if (materialId == -1) {
            materialId = sMakeupDataManager.getDefault(4);
        }

        if (visible) {
            sMakeupDataManager.setConcrete((ThemeMakeupConcrete) null);
        }

        clearNewSignFlag();

        slot = sMakeupDataManager.getStrength(materialId);
        // The color comes from part 401, with 40001L as the fallback.
        long colorId = sMakeupDataManager.getOrDefault(401, 40001L);
        eyebrowPlist = loadPlist(PartPosition.EYE_BROW);
        final ExtraPlistData color = loadExtra(PartPosition.EYE_BROW_COLOR, colorId);

        if (eyebrowPlist != null) {
            eyebrowPlist.setExtra(color);
            // A value of -1 means no strength is stored. The eyebrow plist's default alpha is then
            // used and stored; for example, 80 gives intensity 0.8f.
            if (slot == -1) {
                slot = eyebrowPlist.getDefaultAlpha();
                MakeupDataManager.getInstance().initStrength(materialId, slot);
            }
            eyebrowPlist.setIntensity(slot / 100.0f);
            sMakeupDataManager.saveStrength(materialId, slot);

            long eyebrowMaterialId = MakeupDataManager.getInstance().getOrDefault(402, 0L);
            // For example, a 402 id of 5 with visible false gives true, while an id of 0 or
            // visible true gives false. If no plist loads, the flag keeps its old value, but
            // applyTo returns before reading it.
            hasEyebrowOption = eyebrowMaterialId != 0L && !visible;
        }

        config.setPlistData(eyebrowPlist);
        config.setEnabled(eyebrowPlist != null);
        config.setVisible(visible);
        return config;
    }
}
