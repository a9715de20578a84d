package com.renvozo.makeupcore.analytics;

import static org.junit.Assert.assertEquals;

import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Events the app logs reach every tracker added to the dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsDispatcherTest {

    @Test
    public void appEventsReachTheListeners() {
        final List<String> seen = new CopyOnWriteArrayList<>();
        AnalyticsDispatcher.getInstance().addListener(new AnalyticsListener() {
            @Override public void flush() { seen.add("flush"); }
            @Override public void setUserId(String id) { seen.add("uid " + id); }
            @Override public void logEvent(String name, Map<String, String> params) { seen.add(name + " " + new java.util.TreeMap<>(params)); }
        });
        // the app's trackers (added at start) run first and must not break the chain
        SharePlatformStatistics.logPlatformClick(SharePlatformStatistics.Module.BEAUTY_MAKEUP, SharePlatform.INSTAGRAM);
        AnalyticsDispatcher.getInstance().setUserId("42");
        AnalyticsDispatcher.getInstance().flush();
        assertEquals("[share_platform_click {module=3, platform=instagram}, uid 42, flush]", seen.toString());
    }
}
