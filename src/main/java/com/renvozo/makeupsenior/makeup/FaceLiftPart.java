/*
 * Sends face-shape adjustment strengths to the AR controller, either for a single reshape part or
 * for a run of them. The single-part form reads the stored strength in createConfig, falling back
 * to the default when -1 is stored, and applyTo later sends that cached value. The all-parts form
 * ignores createConfig and reads each part's strength inside applyTo itself. Each strength is a
 * percentage divided by 100 before it reaches the controller.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;

/**
 * 五官的美型
 */
public class FaceLiftPart extends MakeupPart {
    /**
     * Set only by the boolean constructor; there part stays null, so with false here applyTo
     * returns false.
     */
    private boolean allParts = false;
    private BeautyFaceLiftManager.FaceLiftPart part;
    private int value;

    public FaceLiftPart(BeautyFaceLiftManager.FaceLiftPart part) {
        super(-7);
        this.part = part;
    }

    public FaceLiftPart(boolean allParts) {
        super(-7);
        this.allParts = allParts;
    }

    @Override
    public boolean applyTo(ARController arController,
                           ARParamsHolder arParamsHolder) {
        if (arController == null) {
            return false;
        }

        if (allParts) {//所有参数都被设置
            // Runs from BIG_EYE's ordinal to the last constant, so any constants declared before
            // BIG_EYE are skipped.
            for (int i = BeautyFaceLiftManager.FaceLiftPart.BIG_EYE.ordinal();
                 i < BeautyFaceLiftManager.FaceLiftPart.values().length; i++) {
                BeautyFaceLiftManager.FaceLiftPart part = BeautyFaceLiftManager.FaceLiftPart.values()[i];
                this.value = BeautyFaceLiftManager.getInstance().getValue(part);
                if (this.value == -1) {//原来无处理值，使用默认处理值
                    this.value = BeautyFaceLiftManager.getInstance().getDefaultValue(part);
                } else {
                    // A stored value is saved back unchanged, while a default taken on the -1 path
                    // is not saved.
                    BeautyFaceLiftManager.getInstance().saveValue(part, this.value);
                }
                arController
                        .setFaceLiftValue(part.getARFaceLiftPart(), this.value /
                                100F);
            }
        } else {
            if (part != null) {
                // Sends the value cached by createConfig, so a stored 40 arrives as 0.4; if
                // createConfig has not run, the field is still 0.
                arController
                        .setFaceLiftValue(part.getARFaceLiftPart(), this.value
                                / 100F);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        MaterialConfig materialConfig = new MaterialConfig();

        if (this.part != null) {
            this.value = BeautyFaceLiftManager.getInstance().getValue(part);
            if (this.value == -1) {//原来无处理值，使用默认处理值
                this.value = BeautyFaceLiftManager.getInstance().getDefaultValue(part);
            } else {
                BeautyFaceLiftManager.getInstance().saveValue(part, this.value);
            }
        }

        materialConfig.setValid(true);

        return materialConfig;
    }
}
