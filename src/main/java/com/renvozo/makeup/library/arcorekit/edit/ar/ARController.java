package com.renvozo.makeup.library.arcorekit.edit.ar;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARFaceLiftPart;

/**
 * The effects a makeup part hands to the AR kernel: one effect per type, a part alpha per type
 * and the face-lift slider values.
 */
public interface ARController {

    /**
     * Adds the effect, replacing the one of the same type, and applies it.
     */
    void applyPlistData(PlistDataBase plistData);

    /**
     * Same as {@link #applyPlistData}.
     */
    void setPlistData(PlistDataBase plistData);

    void removePlistData(ARPlistDataType type);

    void setPartAlpha(ARPlistDataType type, float alpha);

    void setFaceLiftValue(ARFaceLiftPart part, float value);
}
