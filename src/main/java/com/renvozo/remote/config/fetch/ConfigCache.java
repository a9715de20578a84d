package com.renvozo.remote.config.fetch;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Holds the latest {@link ConfigBuilder} of one kind (fetched, activated or defaults).
 */
public class ConfigCache {

    private final Executor executor;
    private volatile ConfigBuilder current;

    public ConfigCache(Executor executor) {
        this.executor = executor;
    }

    public Task<ConfigBuilder> put(final ConfigBuilder configs) {
        return Tasks.call(executor, new Callable<ConfigBuilder>() {
            @Override
            public ConfigBuilder call() {
                current = configs;
                return configs;
            }
        });
    }

    public ConfigBuilder get() {
        return current;
    }

    public void clear() {
        current = null;
    }
}
