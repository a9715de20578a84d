package com.renvozo.makeup.home.statistics;

import com.renvozo.makeupcore.analytics.AnalyticsDispatcher;

import java.util.HashMap;

/**
 * Home page events, sent through the analytics dispatcher.
 */
public class HomeStatistics {

    private static void log(String eventName) {
        AnalyticsDispatcher.getInstance().logEvent(eventName, new HashMap<String, String>());
    }

    public static void logHomeShown() {
        log("home_show");
    }

    public static void logSelfieClick() {
        log("home_selfie_pull");
    }

    public static void logSelfieOpen() {
        log("home_selfie_click");
    }

    public static void logLogoClick() {
        log("home_logo_click");
    }

    public static void logSettingClick() {
        log("home_setting_click");
    }

    public static void logSelfish2017Click() {
        log("home_selfish2017_click");
    }
}
