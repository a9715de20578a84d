/*
 * Accessory makeup for part 8. createConfig resolves the material id, strength and plist through
 * MakeupDataManager, and applyTo later records selection state and pushes that plist into the AR
 * controller. createConfig must run first, because applyTo returns false while accessoriesPlist is
 * still null. The strength (slot) is stored per material id and divided by 100 to give the plist
 * intensity, so a stored 60 becomes 0.6f.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

/**
 * 美妆饰品
 *
 * @see MakeupPart
 **/
public class AccessoriesMakeup extends MakeupPart {
    /**
     * Set only by createConfig. It stays null when loading fails, and in that case the config also
     * disables the part.
     */
    private GenericPlistData accessoriesPlist;

    public AccessoriesMakeup() {
        super(8);
    }

    @Override
    public boolean applyTo(ARController arController, ARParamsHolder arParamsHolder) {
        if (null == arController) {
            return false;
        }
        if (null == accessoriesPlist) {
            return false;
        }

        // Selection follows the active flag. When active, materialId is recorded as selected for
        // part 8; when inactive, that record is cleared.
        if (active) {
            MakeupDataManager.getInstance().setSelected(8, materialId);
        } else {
            MakeupDataManager.getInstance().clearSelected(8, materialId);
        }

        // Applied state is recorded only for a visible part, but the plist is pushed to the
        // controller either way.
        if (visible) {
            MakeupDataManager.getInstance().applyMaterial(partId, materialId);
        }

        arController.applyPlistData(accessoriesPlist);
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        final MaterialConfig config = new MaterialConfig();
        final MakeupDataManager sMakeupDataManager = MakeupDataManager.getInstance();
        // A value of -1 means no id is stored, so the part's default id is used instead.
        materialId = sMakeupDataManager.getMaterialId(8);
        if (materialId == -1) {
            materialId = sMakeupDataManager.getDefault(8);
        }

        if (visible) {
            sMakeupDataManager.setConcrete((ThemeMakeupConcrete) null);
        }

        clearNewSignFlag();

        // Strength is looked up by material id, so this must come after materialId is resolved
        // above. A value of -1 means nothing is stored yet; the plist's default alpha is then used
        // and stored as the initial strength.
        slot = sMakeupDataManager.getStrength(materialId);
        accessoriesPlist = loadPlist(PartPosition.ACCESSORIES);
        if (slot == -1 && accessoriesPlist != null) {
            slot = accessoriesPlist.getDefaultAlpha();
            MakeupDataManager.getInstance().initStrength(materialId, slot);
        }

        if (accessoriesPlist != null) {
            accessoriesPlist.setIntensity(slot / 100.0f);
            sMakeupDataManager.saveStrength(materialId, slot);

            // The plist's dirty flag is taken from the material's follow-face-lift value. Without
            // a material, the flag is left as loadPlist set it.
            ThemeMakeupMaterial material = getMaterial();
            if (material != null) {
                accessoriesPlist.setDirty(material.getFollowFaceLift());
            }
        }

        config.setPlistData(accessoriesPlist);
        // plist 为空时 disable 该部位
        config.setEnabled(accessoriesPlist != null);
        config.setVisible(visible);
        return config;
    }
}
