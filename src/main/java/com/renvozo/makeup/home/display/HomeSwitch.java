/*
 * Holds, in a lazily built singleton, whether HomeUtils reports the full-screen banner mode as
 * enabled.
 */
package com.renvozo.makeup.home.display;

import com.renvozo.makeup.home.util.HomeUtils;

/**
 * The setting is read on first use and again after refresh().
 */
public class HomeSwitch {
    private static HomeSwitch instance;

    private boolean enabled;

    private HomeSwitch() {
        enabled = HomeUtils.isFullScreenBannerEnabled();
    }

    public static HomeSwitch getInstance() {
        if (instance == null) {
            instance = new HomeSwitch();
        }

        return instance;
    }

    public static void refresh() {
        // Values already read from isEnabled, such as BannerCache's image options, are not
        // updated.
        instance = null;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
