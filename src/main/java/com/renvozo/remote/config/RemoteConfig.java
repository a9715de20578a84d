/*
 * Holds one namespace's config state: three ConfigCache instances for fetched, activated and
 * default values, a settings store, and a getter that reads values back. fetch(resId) parses a
 * resource through DefaultsParser and, for each part found, writes defaults into the defaults
 * cache and settings into the metadata client, returning one task for whatever it started.
 * getAllValues reads through the getter, and clearCaches empties all three caches. Instances come
 * from getInstance, which asks the shared RemoteApp's RemoteConfigComponent for the namespace.
 */
package com.renvozo.remote.config;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.renvozo.remote.RemoteApp;
import com.renvozo.remote.abt.AbtIntegration;
import com.renvozo.remote.analytics.bridge.AnalyticsBridge;
import com.renvozo.remote.config.fetch.ConfigBuilder;
import com.renvozo.remote.config.fetch.ConfigCache;
import com.renvozo.remote.config.fetch.ConfigGetHandler;
import com.renvozo.remote.config.fetch.ConfigMetadataClient;
import com.renvozo.remote.config.fetch.DefaultsParser;
import com.renvozo.remote.config.FetchConfig;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.json.JSONException;

public class RemoteConfig {

    public static final byte[] EMPTY_BYTES = new byte[0];

    private final Context context;
    private final RemoteApp app;
    private final AbtIntegration abtController;
    private final AnalyticsBridge connector;
    private final Executor executor;
    private final ConfigCache fetchedCache;
    private final ConfigCache activatedCache;
    private final ConfigCache defaultsCache;
    private final FetchConfig configSettings;
    private final ConfigGetHandler configGetter;
    private final ConfigMetadataClient configMetadata;

    /**
     * Package-private; other callers get instances through getInstance.
     */
    RemoteConfig(Context context, RemoteApp app, AbtIntegration abtController,
            AnalyticsBridge connector, Executor executor, ConfigCache fetchedCache,
            ConfigCache activatedCache, ConfigCache defaultsCache,
            FetchConfig configSettings, ConfigGetHandler configGetter, ConfigMetadataClient configMetadata) {
        this.context = context;
        this.app = app;
        this.abtController = abtController;
        this.connector = connector;
        this.executor = executor;
        this.fetchedCache = fetchedCache;
        this.activatedCache = activatedCache;
        this.defaultsCache = defaultsCache;
        this.configSettings = configSettings;
        this.configGetter = configGetter;
        this.configMetadata = configMetadata;
    }

    /**
     * Turns a key/value map into a ConfigBuilder and stores it in the defaults cache.
     */
    private Task<Void> applyDefaults(Map<String, String> defaultsToApply) {
        ConfigBuilder defaults;
        try {
            defaults = ConfigBuilder
                    .newBuilder()
                    .setConfigs(defaultsToApply)
                    .build();
        } catch (JSONException e) {
            Log.e("RemoteConfig", "The provided defaults map could not be processed.", e);
            // A map that cannot be processed is logged and reported as an already completed task,
            // so fetch does not fail over bad defaults.
            return Tasks.forResult(null);
        }

        // onSuccessTask passes a failed put through unchanged and otherwise drops the stored
        // ConfigBuilder to give a Task<Void>.
        return defaultsCache.put(defaults)
                .onSuccessTask(new SuccessContinuation<ConfigBuilder, Void>() {
                    @Override
                    public Task<Void> then(ConfigBuilder configBuilder) {
                        return Tasks.forResult(null);
                    }
                });
    }

    /**
     * Resolves the RemoteConfigComponent of the shared RemoteApp and asks it for the instance of
     * this namespace.
     */
    public static RemoteConfig getInstance(String namespace) {
        RemoteApp remoteApp = RemoteApp.getInstance();
        RemoteConfigComponent remoteConfigComponent = remoteApp.get(RemoteConfigComponent.class);
        return remoteConfigComponent.get(namespace);
    }

    /**
     * Reads both defaults and settings from the resource resId and starts a task for each part
     * that is present.
     */
    public Task<Void> fetch(int resId) {
        DefaultsParser.DefaultsResult result = DefaultsParser
                .loadDefaults(context, resId);
        Map<String, String> defaults = result.getDefaults();
        FetchConfig settings = result.getSettings();
        Task<Void> defaultTask = null;
        if (defaults != null) {
            defaultTask = applyDefaults(defaults);
        }
        Task<Void> settingsTask = null;
        if (settings != null) {
            settingsTask = applyFetched(settings);
        }
        // With both present, whenAll completes once both tasks finish and fails if either fails.
        if (settingsTask != null && defaultTask != null) {
            return Tasks.whenAll(defaultTask, settingsTask);
        }
        if (settingsTask == null && defaultTask != null) {
            return defaultTask;
        }
        if (settingsTask != null && defaultTask == null) {
            return settingsTask;
        }
        // Neither part was found, so an already completed task is returned.
        return Tasks.forResult(null);

    }

    /**
     * Runs on the injected executor; the returned task completes after the settings are stored and
     * fails if setConfigSettings throws.
     */
    public Task<Void> applyFetched(final FetchConfig config) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() {
                configMetadata.setConfigSettings(config);
                return null;
            }
        });
    }

    public Map<String, RemoteConfigValue> getAllValues() {
        return configGetter.getAll();
    }

    /**
     * Empties only the three caches; settings held by configMetadata stay in place.
     */
    void clearCaches() {
        activatedCache.clear();
        defaultsCache.clear();
        fetchedCache.clear();
    }
}
