/*
 * Creates threads named from a fixed prefix plus a running index, so pool threads can be told
 * apart in dumps and logs. The counter is shared by all threads this factory makes, and each
 * thread gets the daemon flag set at construction.
 */
package com.renvozo.remote.common.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命名方式的线程工厂类
 */
final class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String namePrefix;
    private final int priority;
    private final AtomicInteger threadCount;
    private final boolean daemon;

    public NamedThreadFactory(String namePrefix) {
        // Public callers always get priority 0 and non-daemon threads.
        this(namePrefix, 0, false);
    }

    private NamedThreadFactory(String namePrefix, int priority, boolean daemon) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.threadCount = new AtomicInteger();
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement hands out 0, 1, 2… with no repeats across threads, so prefix "Remote"
        // yields "Remote[0]", then "Remote[1]".
        int count = threadCount.getAndIncrement();
        Thread thread = new Thread(r, namePrefix + "[" + count + "]");
        thread.setDaemon(this.daemon);
        return thread;
    }
}
