/*
 * Clears one part's makeup instead of applying one. The part to clear arrives in the inherited
 * strength field, while the constructor itself passes -1. createConfig resolves the material id
 * for that part and returns a clearable, enabled config. applyTo resets the part's recorded
 * material to -1 and removes its plist from the AR controller. Blusher is special: it is recorded
 * under color part 601 but removed from the renderer as part 3.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

/**
 * 清除妆容
 *
 * @see MakeupPart
 **/
public class ClearMakeup extends MakeupPart {
    public ClearMakeup() {
        super(-1);
    }

    @Override
    public boolean applyTo(ARController arController, ARParamsHolder arParamsHolder) {
        if (null == arController) {
            return false;
        }

        // Recorded state is reset only when pendingSync is false. Otherwise the records are left
        // untouched and only the renderer is cleared.
        if (!pendingSync) {
            // 腮红按腮红颜色部位记录
            if (3 == strength) {
                MakeupDataManager.getInstance().applyMaterial(601, -1L);
                MakeupDataManager.getInstance().setSelected(601, -1L);
            } else {
                MakeupDataManager.getInstance().applyMaterial(strength, -1L);
                MakeupDataManager.getInstance().setSelected(strength, -1L);
            }
        }

        // This 601-to-3 remap comes after the record step and overwrites the field. A later call
        // therefore sees 3, and through the branch above it still records under 601.
        if (strength == 601) {
            strength = 3;
        }

        // If the part has no plist type, nothing is removed and false is returned.
        ARPlistDataType arPlistDataType = PartPosition.getByNativeValue(strength).getARPlistDataType();
        if (arPlistDataType == null) {
            return false;
        }

        // Hair is cleared by setting its params on the holder to null, rather than by removing
        // plist data.
        if (arPlistDataType == ARPlistDataType.HAIR) {
            arParamsHolder.setHairParams(null);
        } else {
            arController.removePlistData(arPlistDataType);
            // Clearing eyebrows also removes the remove-eyebrows plist that EyebrowMakeup may have
            // applied.
            if (arPlistDataType == ARPlistDataType.EYEBROW) {
                arController.removePlistData(ARPlistDataType.REMOVE_EYEBROWS);
            }
        }
        Debug.log("clear part makeup " + strength);
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        final MaterialConfig config = new MaterialConfig();
        final MakeupDataManager sMakeupDataManager = MakeupDataManager.getInstance();

        if (visible) {
            sMakeupDataManager.setConcrete((ThemeMakeupConcrete) null);
        }

        // This uses the same mapping as applyTo: blusher (3) is looked up under 601.
        int partId = strength;
        if (3 == partId) {
            partId = 601;
        }

        materialId = sMakeupDataManager.getMaterialId(partId);
        if (materialId == -1) {
            materialId = sMakeupDataManager.getDefault(partId);
            // When no id is stored and pendingSync is set, the selection for the default id is
            // cleared.
            if (this.pendingSync) {
                sMakeupDataManager.clearSelected(partId, materialId);
            }
        }
        // A cleared part carries no strength.
        slot = -1;

        config.setClearable(true);
        config.setEnabled(true);

        // 仅部位 17 清除后保持可见
        config.setVisible(partId == 17);
        return config;
    }
}
