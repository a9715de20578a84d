package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.config;

/**
 * Options for an AR edit controller: whether segmentation masks are used, and the maximum face
 * count effects are applied to.
 */
public class ArConfigData {

    private boolean segmentEnabled;
    private int maxFaceCount = 10;

    public boolean isSegmentEnabled() {
        return segmentEnabled;
    }

    public void setSegmentEnabled(boolean segmentEnabled) {
        this.segmentEnabled = segmentEnabled;
    }

    public int getMaxFaceCount() {
        return maxFaceCount;
    }

    public void setMaxFaceCount(int maxFaceCount) {
        this.maxFaceCount = maxFaceCount;
    }
}
