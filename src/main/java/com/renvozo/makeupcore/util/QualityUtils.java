package com.renvozo.makeupcore.util;

import com.renvozo.makeupcore.modular.settings.ModularSettings;

/**
 * The picture quality chosen in the photo settings: 0 normal, 1 high, 2 highest.
 */
public class QualityUtils {

    public static int getQuality() {
        return ModularSettings.getQuality();
    }
}
