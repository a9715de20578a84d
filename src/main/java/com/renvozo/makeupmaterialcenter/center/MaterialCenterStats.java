/*
 * Groups static reporting helpers for the material center by event kind. Callers pass tab ids and
 * category ids straight through.
 */
package com.renvozo.makeupmaterialcenter.center;

import com.renvozo.makeupcore.analytics.AnalyticsDispatcher;

import java.util.HashMap;

public interface MaterialCenterStats {

    class TabStats {

        public static void reportTab(int tabId) {
        }

    }

    class SearchStats {

        public static void reportSearch(String keyword) {
        }

    }

    class KeywordStats {

        public static void reportKeyword(String keyword) {
        }

    }

    class ExposureStats {

        public static void reportExposure(final int tabId, final long categoryId) {
        }

    }

    class ClickStats {

        public static void reportClick() {
        }

    }

    interface DownloadStats {
        class DownloadExposureStats {
            public static void reportDownloadExposure(final int tabId, final long categoryId) {
            }
        }

        class DownloadEvents {

            private static void report(HashMap<String, String> eventData) {
            }

            /**
             * A fromTabId of -1 is recorded as an external jump rather than a tab number. Both
             * values are stored as strings: tab 2 and category 1001 give "2" and "1001".
             */
            public static void reportDownload(final int fromTabId, final long categoryId) {
                HashMap eventData = new HashMap(8);
                eventData.put("妆容包下载", categoryId + "");
                eventData.put("入口", fromTabId == -1 ? "外部跳转" : fromTabId + "");
                report(eventData);
            }

            public static void reportDownloadByName(String categoryName) {
                HashMap eventData = new HashMap(8);
                eventData.put("妆容下载", categoryName);
                report(eventData);
            }

        }

    }

    interface BannerStats {

        class BannerExposureStats {

            /**
             * Logs a fixed event name with a single banner_id entry of "preset" through the
             * AnalyticsDispatcher singleton. The map is sized for that one entry.
             */
            public static void reportExposure() {
                HashMap<String, String> eventData = new HashMap<>(1);
                eventData.put("banner_id", "preset");
                AnalyticsDispatcher.getInstance().logEvent("zrcenterpage_banner_imp", eventData);
            }

        }

        class BannerClickStats {

            /**
             * Same shape as the exposure report, with the click event name in its place.
             */
            public static void reportClick() {
                HashMap<String, String> eventData = new HashMap<>(1);
                eventData.put("banner_id", "preset");
                AnalyticsDispatcher.getInstance().logEvent("zrcenterpage_banner_clk", eventData);
            }
        }
    }
}
