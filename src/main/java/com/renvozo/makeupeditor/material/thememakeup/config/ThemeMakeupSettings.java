package com.renvozo.makeupeditor.material.thememakeup.config;

import com.renvozo.makeupeditor.material.init.MaterialInitManager;
import com.renvozo.makeupeditor.material.manager.MaterialManager;

/**
 * Whether theme makeup can be offered: its data must be there and not locked by a reload.
 */
public class ThemeMakeupSettings {

    public static boolean isSupported() {
        return MaterialInitManager.getInstance().isInitialized(
                com.renvozo.makeupcore.bean.ThemeMakeupCategory.Type.NORMAL);
    }

    public static boolean isLocked() {
        return MaterialManager.getInstance().isLocked();
    }
}
