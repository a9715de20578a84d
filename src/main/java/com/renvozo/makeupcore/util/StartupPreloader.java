package com.renvozo.makeupcore.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.prefs.LocationPrefs;

/**
 * Startup work done off the main thread so the first screens do not wait on disk: the settings
 * and location stores are loaded and the app's folders made.
 */
public class StartupPreloader {

    public static void preload() {
        if (BaseApplication.getApplication() == null) {
            return;
        }
        ModularSettings.getQuality();
        LocationPrefs.getLocation();
        AppPaths.isStorageReady();
    }
}
