package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

/**
 * Hair brush effect: the colour painted over the hair mask.
 */
public class HairDaubPlistData extends GenericPlistData {
}
