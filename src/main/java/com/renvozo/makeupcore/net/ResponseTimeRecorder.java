package com.renvozo.makeupcore.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the last request durations per host path, for diagnostics.
 */
public class ResponseTimeRecorder {

    private static final int MAX_ENTRIES = 50;

    private static final Map<String, Float> TIMES = new LinkedHashMap<String, Float>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Float> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public static synchronized void record(String url, float time) {
        if (url == null) {
            return;
        }
        int query = url.indexOf('?');
        TIMES.put(query >= 0 ? url.substring(0, query) : url, time);
    }
}
