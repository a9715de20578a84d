package com.renvozo.makeupsenior.model;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.data.ThemeMakeupData;

/**
 * A material is ready when its files are on the device.
 */
public class MaterialChecker {

    public static boolean isReady(ThemeMakeupMaterial material) {
        return material != null && ThemeMakeupData.isOnDevice(material);
    }
}
