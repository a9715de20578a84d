/*
 * Holds a switch entry point whose body ignores all four flags.
 */
package com.renvozo.usercenter.setting.helper;

public class SettingSwitches {
    public static void applySwitches(boolean applyValid, boolean valid, boolean applyHasPermission, boolean haspermission) {
        // No-op.
    }
}
