package com.renvozo.makeup.library.arcorekit.edit.ar.segment;

/**
 * Segmentation masks the kernel may use.
 */
public enum ARSegmentType {
    BODY,
    HAIR,
    SKY
}
