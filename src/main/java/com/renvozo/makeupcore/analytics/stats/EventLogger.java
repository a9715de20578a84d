/*
 * Static logging entry points for named events, event values, boolean flags, page start and end,
 * clicks and errors; every method body is empty, so calls record nothing.
 */
package com.renvozo.makeupcore.analytics.stats;

public class EventLogger {

    public static void clearEvents() {

    }

    public static void logEventName(String eventName) {

    }

    public static void logEventWithValue(String eventName, String eventValue) {
    }

    public static void logEventWithFlag(String eventName, boolean isValue) {

    }

    public static void logPageStart(String eventName) {

    }

    public static void logPageEnd(String eventName) {

    }

    public static void logClick(String eventName) {
    }

    public static void logError(String eventName) {
    }
}
