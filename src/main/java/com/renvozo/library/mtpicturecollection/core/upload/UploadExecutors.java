/*
 * Builds the thread pool used for uploads: a single worker, a bounded queue, named non-daemon
 * threads, and a rejection handler that logs the rejected task instead of throwing.
 */
package com.renvozo.library.mtpicturecollection.core.upload;

import com.renvozo.library.mtpicturecollection.util.PictureLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class UploadExecutors {
    private static final String LOG_TAG = "a";

    /**
     * At most one task runs at a time and up to 20 wait. With one task running and 20 waiting, the
     * next submit is rejected and only logged, so that task never runs. Because core threads may
     * time out, the worker exits after 5 idle seconds and a new one is created on the next submit.
     */
    public static ExecutorService createUploadExecutor() {
        final ExecutorService uploadPool = new ThreadPoolExecutor(
                1, 1,
                5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(20),
                createThreadFactory(Thread.NORM_PRIORITY, "MTPictureCollection-UploadPool"));

        ((ThreadPoolExecutor) uploadPool).allowCoreThreadTimeOut(true);
        ((ThreadPoolExecutor) uploadPool).setRejectedExecutionHandler(new DiscardLoggingHandler());

        return uploadPool;
    }

    private static ThreadFactory createThreadFactory(int priority, String name) {
        return new NamedThreadFactory(priority, name);
    }

    /**
     * Replaces the default abort behaviour, so a rejected submit returns normally to the caller.
     */
    private static class DiscardLoggingHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            PictureLog.error(
                    LOG_TAG, "Task " + r.toString() + " rejected from " + executor.toString()
            );
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        private final int priority;

        NamedThreadFactory(int priority, String name) {
            this.priority = priority;
            // The thread group is taken from whichever thread builds the factory, not from the
            // threads that later submit tasks.
            group = Thread.currentThread().getThreadGroup();
            namePrefix = name + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order, for example
            // "MTPictureCollection-UploadPool-thread-1". A stack size of 0 leaves the VM default.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon status from the creating thread, so it is forced off
            // here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(priority);
            return t;
        }
    }
}
