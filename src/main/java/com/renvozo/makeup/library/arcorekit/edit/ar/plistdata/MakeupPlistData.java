package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

/**
 * Whole-face makeup layers (drawn first or last); the option switch turns the layer's optional
 * parts on or off.
 */
public class MakeupPlistData extends GenericPlistData {

    private boolean optionEnabled = true;

    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }
}
