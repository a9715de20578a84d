package com.renvozo.makeupeditor.config;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;

/**
 * What a makeup part prepared for rendering: its effect data and whether it is usable, shown,
 * clearable or removed.
 */
public class MaterialConfig {

    private PlistDataBase plistData;
    private boolean valid;
    private boolean visible = true;
    private boolean clearable;
    private boolean removed;

    public PlistDataBase getPlistData() {
        return plistData;
    }

    public void setPlistData(PlistDataBase plistData) {
        this.plistData = plistData;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** Same flag as {@link #setValid}. */
    public void setEnabled(boolean enabled) {
        this.valid = enabled;
    }

    public boolean isEnabled() {
        return valid;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClearable() {
        return clearable;
    }

    public void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }
}
