/*
 * Nested session-screen start and stop hooks whose bodies are empty, so calls do nothing.
 */
package com.renvozo.makeupcore.analytics.stats;

public class StatsEvents {
    public static class Session {
        public static class Screen {
            public static void start() {

            }

            public static void stop() {

            }

        }
    }
}
