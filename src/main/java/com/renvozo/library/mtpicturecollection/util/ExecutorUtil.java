/*
 * Runs background tasks on one lazily created single-thread executor, so submitted tasks execute
 * one at a time in submission order. Its threads come from a factory that names them with a
 * running counter and lowers each to background priority.
 */
package com.renvozo.library.mtpicturecollection.util;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtil {
    private static ExecutorService singleExecutor;

    /**
     * 执行一个子线程的任务，慎用！
     *
     * @param runnable 要执行的异步任务。
     */
    public static synchronized void execute(@NonNull final Runnable runnable) {
        // The class lock ensures that concurrent first calls create only one executor.
        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor(ThreadPoolHolder.threadFactory);
        }

        singleExecutor.execute(runnable);
    }


    private static final class ThreadPoolHolder {
        static final ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, "-ExecutorUtil #" + this.threadCount.getAndIncrement()) {
                    @Override
                    public void run() {
                        // The priority is set inside run because the one-argument
                        // setThreadPriority changes the calling thread, which here is the new
                        // worker itself.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        super.run();
                    }
                };
            }
        };

        private static final ExecutorService pool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors() >> 1),
                threadFactory);
    }

}
