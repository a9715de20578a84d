package com.renvozo.makeupeditor.configuration;

/**
 * Built-in materials (shipped in the assets) have ids below {@link #ONLINE_ID_START}; downloaded
 * ones have larger ids.
 */
public class MaterialIdChecks {

    public static final long ONLINE_ID_START = 100000000L;

    public static boolean isAssetMaterial(long materialId) {
        return materialId > 0 && materialId < ONLINE_ID_START;
    }

    public static boolean isAssetColor(long materialId) {
        return isAssetMaterial(materialId);
    }
}
