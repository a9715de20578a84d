/*
 * Eraser data: apply syncs only base face IDs and part visibility.
 */
package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

/**
 * 橡皮擦
 */
public class EraserPlistData extends PlistDataBase {

    @Override
    protected void applySpecific() {

    }

}
