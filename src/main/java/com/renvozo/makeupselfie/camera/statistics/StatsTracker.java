package com.renvozo.makeupselfie.camera.statistics;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts how often each makeup was applied while the selfie camera is open.
 */
public class StatsTracker {

    private final Map<String, Integer> useCounts = new LinkedHashMap<>();
    private String lastMakeupId;

    public void record(ThemeMakeupConcrete concrete) {
        if (concrete == null) {
            return;
        }
        String id = concrete.getMakeupId();
        Integer count = useCounts.get(id);
        useCounts.put(id, count == null ? 1 : count + 1);
        lastMakeupId = id;
    }

    public int getUseCount(String makeupId) {
        Integer count = useCounts.get(makeupId);
        return count == null ? 0 : count;
    }

    public String getLastMakeupId() {
        return lastMakeupId;
    }

    public void clear() {
        useCounts.clear();
        lastMakeupId = null;
    }
}
