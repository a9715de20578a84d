package com.renvozo.makeupskininstrument.util;

import com.renvozo.makeupcore.analytics.AnalyticsDispatcher;

import java.util.HashMap;

/**
 * Skin instrument events, sent through the analytics dispatcher.
 */
public final class InstrumentAnalytics {

    private InstrumentAnalytics() {
    }

    private static void log(String eventName) {
        AnalyticsDispatcher.getInstance().logEvent(eventName, new HashMap<String, String>());
    }

    public static void trackEnter() {
        log("instrument_enter");
    }

    public static void trackConnected() {
        log("instrument_connected");
    }

    public static void trackBuyClick() {
        log("instrument_buy_click");
    }

    public static void trackChangeClick() {
        log("instrument_change_click");
    }

    public static void trackQuestionClick() {
        log("instrument_question_click");
    }

    public static void trackDetectingEnter() {
        log("instrument_detecting_enter");
    }

    public static void trackReportEnter() {
        log("instrument_report_enter");
    }

    public static void trackReportTestClick() {
        log("instrument_report_test_click");
    }
}
