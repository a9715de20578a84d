package com.renvozo.makeupeditor.data.store;

import com.renvozo.makeupeditor.data.ThemeMakeupData;

/**
 * Called once after the app was upgraded: the stores read their data again.
 */
public class StoreUpgradeHandler {

    public static void onAppUpgrade() {
        ThemeMakeupData.getInstance().reload();
    }
}
