package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

/**
 * Spot removal effect.
 */
public class RemoveSpotsPlistData extends GenericPlistData {
}
