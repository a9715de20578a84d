// Stand-in for the maker's render SDK: traces of the prepare and release phases.
package com.renvozo.library.renderarch.arch.monitor;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RenderTracer {
    private static final RenderTracer INSTANCE = new RenderTracer();

    private final Trace mPrepareTrace = new Trace();
    private final Trace mReleaseTrace = new Trace();

    private RenderTracer() {
    }

    public static RenderTracer getInstance() {
        return INSTANCE;
    }

    public Trace getPrepareTrace() {
        return mPrepareTrace;
    }

    public Trace getReleaseTrace() {
        return mReleaseTrace;
    }

    /**
     * Durations in milliseconds of named sections, between begin and end.
     */
    public static class Trace {
        private final Map<String, Long> mStarts = new LinkedHashMap<>();
        private final Map<String, Long> mDurations = new LinkedHashMap<>();

        public synchronized void begin(String name) {
            mStarts.put(name, SystemClock.elapsedRealtime());
        }

        public synchronized void end(String name) {
            Long start = mStarts.remove(name);
            if (start != null) {
                mDurations.put(name, SystemClock.elapsedRealtime() - start);
            }
        }

        public synchronized Map<String, Long> getDurations() {
            return new LinkedHashMap<>(mDurations);
        }
    }
}
