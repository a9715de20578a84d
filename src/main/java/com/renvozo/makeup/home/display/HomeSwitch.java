package com.renvozo.makeup.home.display;

import com.renvozo.makeup.home.util.HomeUtils;

/**
 * The setting is read once on first use. Later changes are not picked up while the process lives.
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

    public boolean isEnabled() {
        return enabled;
    }
}
