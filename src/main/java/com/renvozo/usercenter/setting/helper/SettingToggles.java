/*
 * Nests a toggle entry point whose single method ignores its flag.
 */
package com.renvozo.usercenter.setting.helper;

public class SettingToggles {

    public static class Toggle {

        public static void applyToggle(boolean applyAValid) {
            // No-op.
        }
    }
}
