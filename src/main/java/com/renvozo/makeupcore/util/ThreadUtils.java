package com.renvozo.makeupcore.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared background pool for the app's short tasks.
 */
public class ThreadUtils {

    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MakeupTask #" + mCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    };

    private static final ThreadPoolExecutor EXECUTOR;

    static {
        EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /** Runs the task on the shared background pool. */
    public static void execute(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }

    public static void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    /** The shared pool, e.g. for AsyncTask.executeOnExecutor. */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static Executor executor() {
        return getExecutor();
    }

    public static Executor getTaskExecutor() {
        return getExecutor();
    }
}
