// Stand-in for the maker's render SDK: collects named timings of the render engines.
package com.renvozo.library.renderarch.arch.monitor;

import java.util.LinkedHashMap;
import java.util.Map;

public class RenderMonitor {
    private volatile boolean mEnabled;
    private final Map<String, Long> mReports = new LinkedHashMap<>();

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public synchronized void report(String name, long millis) {
        mReports.put(name, millis);
    }

    public synchronized Map<String, Long> getReports() {
        return new LinkedHashMap<>(mReports);
    }
}
