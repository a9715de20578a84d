package com.renvozo.makeupshare.statistics;

import com.renvozo.makeupcore.analytics.AnalyticsDispatcher;
import com.renvozo.makeupshare.platform.SharePlatform;

import java.util.HashMap;

/**
 * Share click statistics, by the module the share started from.
 */
public class SharePlatformStatistics {

    public enum Module {
        UNDEFINE(0),
        CAMERA_SELF_PHOTO(1),
        CAMERA_AR_VIDEO(2),
        BEAUTY_MAKEUP(3),
        WEB_VIEW(4);

        private final int value;

        Module(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static void logPlatformClick(Module module, SharePlatform platform) {
        if (platform == null) {
            return;
        }
        HashMap<String, String> eventData = new HashMap<>(2);
        eventData.put("module", String.valueOf((module == null ? Module.UNDEFINE : module).getValue()));
        eventData.put("platform", platform.getKey());
        AnalyticsDispatcher.getInstance().logEvent("share_platform_click", eventData);
    }
}
