/*
 * Exposes one process-wide cached thread pool whose threads are named "Remote[n]".
 */
package com.renvozo.remote.common.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类
 */
public class ThreadPools {

    /**
     * A cached pool creates threads on demand and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors
            .newCachedThreadPool(new NamedThreadFactory("Remote"));

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
