/*
 * Changes one makeup position's strength without changing its material. Callers set the target's
 * native position value and a percentage through setPartAlpha. createConfig stores that percentage
 * against the position's default material and clears the theme makeup. applyTo maps the position
 * to its plist data type and sends alpha/100 to the renderer. The part reports itself as not
 * selectable.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

/**
 * 部位透明度
 */
public class PartAlphaPart extends MakeupPart {
    private int partNativeValue;
    private int alpha;

    public PartAlphaPart() {
        super(-3);
    }

    /**
     * Must be called before createConfig and applyTo, or both fields are still 0.
     */
    public void setPartAlpha(int partNativeValue, int alpha) {
        this.partNativeValue = partNativeValue;
        this.alpha = alpha;
    }

    @Override
    public boolean applyTo(ARController arController,
                           final ARParamsHolder arParamsHolder) {
        if (arController == null) {
            return false;
        }

        int partId = partNativeValue;
        PartPosition partPosition = PartPosition.getByNativeValue(partId);
        ARPlistDataType type = partPosition.getARPlistDataType();
        if (type == null) {
            return false;
        }

        float alpha = this.alpha / 100F;
        // Hair strength goes to the params holder and every other type goes to the controller; an
        // alpha of 30 is sent as 0.3.
        if (type == ARPlistDataType.HAIR) {
            arParamsHolder.setAlpha(alpha);
        } else {
            arController.setPartAlpha(type, alpha);
        }
        Debug.log("set part alpha " + this.alpha + "@" + partId);

        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        MaterialConfig material = new MaterialConfig();

        long materialId;
        int randomPartNativeValue = partNativeValue;

        // Position 3 stores its alpha against the default material of 601, while 12 uses the
        // separate hair alpha store.
        if (randomPartNativeValue == 3) {//部位 3 使用素材 601 的默认素材id
            materialId = MakeupDataManager.getInstance().getDefaultMaterialId(601);
            MakeupDataManager.getInstance().saveAlpha(materialId, alpha);
        } else if (12 == randomPartNativeValue) {
            materialId = MakeupDataManager.getInstance().getDefaultMaterialId(partNativeValue);
            MakeupDataManager.getInstance().saveHairAlpha(materialId, this.alpha);

        } else {
            materialId = MakeupDataManager.getInstance().getDefaultMaterialId(partNativeValue);
            MakeupDataManager.getInstance().saveAlpha(materialId, alpha);
        }

        //部位值 601 还原为 3
        if (partNativeValue == 601) {
            // A value of 601 has already taken the general branch above, and rewriting it to 3
            // makes applyTo look up position 3.
            partNativeValue = 3;
        }

        // 重置主题妆容
        MakeupDataManager.getInstance().setThemeMakeupConcrete(null);

        material.setValid(true);
        material.setVisible(true);

        return material;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
