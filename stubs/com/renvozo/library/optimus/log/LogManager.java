/*
 * Stand-in for the maker's optimus log library: the registry of loggers in the process.
 */
package com.renvozo.library.optimus.log;

import java.util.ArrayList;
import java.util.List;

public final class LogManager {

    private static final List<Logger> sLoggers = new ArrayList<>();

    private LogManager() {
    }

    /** Registers a logger once. */
    public static synchronized void register(Logger logger) {
        if (logger != null && !sLoggers.contains(logger)) {
            sLoggers.add(logger);
        }
    }

    public static synchronized List<Logger> getLoggers() {
        return new ArrayList<>(sLoggers);
    }
}
