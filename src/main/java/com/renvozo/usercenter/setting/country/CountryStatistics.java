package com.renvozo.usercenter.setting.country;

import com.renvozo.makeupcore.analytics.AnalyticsDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Country setting events, sent through the analytics dispatcher.
 */
public class CountryStatistics {

    public static class Reporter {

        /** The country row in the settings was tapped. */
        public static void report() {
            AnalyticsDispatcher.getInstance().logEvent("setting_country_click", new HashMap<String, String>());
        }

        /** A country was picked. */
        public static void reportSelected(String countryCode) {
            Map<String, String> params = new HashMap<>();
            params.put("country", countryCode);
            AnalyticsDispatcher.getInstance().logEvent("setting_country_selected", params);
        }
    }
}
