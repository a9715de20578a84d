/*
 * Blusher makeup for part 3, whose shade is recorded under a separate color part, 601.
 * createConfig resolves the color id from 601 and the shape material id from 3, loads the blusher
 * plist, attaches the color extra and sets the intensity. applyTo then records selected and
 * applied state for both ids and pushes the plist. Strength is stored per color id rather than per
 * material id, so switching color also switches the remembered intensity. applyTo returns false
 * until createConfig has loaded a plist.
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

public class BlusherMakeup extends MakeupPart {
    private GenericPlistData blusherPlist = null;
    /**
     * Color material id for part 601. It is resolved in createConfig and read by applyTo and
     * getBlusherColorId.
     */
    private long blusherColorId;

    public BlusherMakeup() {
        super(3);
    }

    @Override
    public boolean applyTo(ARController arController, ARParamsHolder arParamsHolder) {
        if (null == arController) {
            return false;
        }

        // A loaded plist is not enough: applyPartVisible() must also return non-null, or nothing
        // is recorded or pushed.
        if (null != blusherPlist && blusherPlist.applyPartVisible() != null) {
            if (active) {
                MakeupDataManager.getInstance().setSelected(3, materialId);
                MakeupDataManager.getInstance().setSelected(601, blusherColorId);
            } else {
                MakeupDataManager.getInstance().clearSelected(601, blusherColorId);
            }

            if (visible) {
                // The color is recorded as applied before the shape material.
                MakeupDataManager.getInstance().applyMaterial(601, blusherColorId);

                MakeupDataManager.getInstance().applyMaterial(3, materialId);
            }
            arController.applyPlistData(blusherPlist);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public MaterialConfig createConfig() {
        final MaterialConfig config = new MaterialConfig();

        if (visible) {
            MakeupDataManager.getInstance().setConcrete((ThemeMakeupConcrete) null);
        }

        clearNewSignFlag();

        // A value of -1 means no color id is stored, so the default for part 601 is used.
        blusherColorId = MakeupDataManager.getInstance().getMaterialId(601);
        if (blusherColorId == -1) {
            blusherColorId = MakeupDataManager.getInstance().getDefault(601);
        }
        slot = MakeupDataManager.getInstance().getStrength(blusherColorId);

        // The selected id for part 3 is tried first. If none is selected, getOrDefault is used
        // with 3000003L as the fallback.
        materialId = MakeupDataManager.getInstance().getSelectedMaterialId(3, -1L);
        if (materialId == -1) {
            materialId = MakeupDataManager.getInstance().getOrDefault(3, 3000003L);
        }
        blusherPlist = loadPlist(PartPosition.BLUSHER);
        final ExtraPlistData blusherColor =
                loadExtra(PartPosition.BLUSHER_COLOR, blusherColorId);

        // Without a plist, the part 3 selection is cleared with -1 so that no shape stays marked
        // as selected.
        if (blusherPlist != null) {
            if (active) {
                MakeupDataManager.getInstance().setSelected(3, materialId);
            }
        } else {
            MakeupDataManager.getInstance().clearSelected(3, -1L);
        }

        if (blusherPlist != null) {
            blusherPlist.setExtra(blusherColor);
            // Default alpha comes from the color extra, not from the blusher plist. For example, a
            // color default of 70 gives intensity 0.7f and is stored as the initial strength under
            // blusherColorId.
            if (slot == -1 && blusherColor != null) {
                slot = blusherColor.getDefaultAlpha();
                MakeupDataManager.getInstance().initStrength(blusherColorId, slot);
            }
            blusherPlist.setIntensity(slot / 100.0f);
            MakeupDataManager.getInstance().saveStrength(blusherColorId, slot);
        }

        config.setPlistData(blusherPlist);
        config.setEnabled(blusherPlist != null);
        config.setVisible(visible);
        return config;
    }

    public long getBlusherColorId() {
        return blusherColorId;
    }
}
