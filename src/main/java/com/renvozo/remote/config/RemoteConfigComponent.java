package com.renvozo.remote.config;

import android.content.Context;

import com.renvozo.remote.RemoteApp;
import com.renvozo.remote.abt.AbtIntegration;
import com.renvozo.remote.analytics.bridge.AnalyticsBridge;
import com.renvozo.remote.analytics.property.PropertyProvider;
import com.renvozo.remote.common.concurrent.ThreadPools;
import com.renvozo.remote.config.fetch.ConfigCache;
import com.renvozo.remote.config.fetch.ConfigGetHandler;
import com.renvozo.remote.config.fetch.ConfigMetadataClient;
import com.renvozo.remote.preferences.PreferenceHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Keeps one {@link RemoteConfig} per namespace, each with its own caches. A new namespace loads its
 * defaults from the XML resource named remote_config_&lt;namespace&gt; when the app ships one.
 */
public class RemoteConfigComponent {

    /** Defaults are stored on the caller's thread, so get answers them as soon as it returns. */
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final Map<String, RemoteConfig> instances = new HashMap<>();
    private final Context context;
    private final RemoteApp app;
    private final PreferenceHolder preferenceHolder;
    private final AbtIntegration abtIntegration;
    private final PropertyProvider propertyProvider;
    private final AnalyticsBridge bridge;
    private final Executor executor;

    public RemoteConfigComponent(Context context, RemoteApp app, PreferenceHolder preferenceHolder,
            AbtIntegration abtIntegration, PropertyProvider propertyProvider, AnalyticsBridge bridge) {
        this.context = context;
        this.app = app;
        this.preferenceHolder = preferenceHolder;
        this.abtIntegration = abtIntegration;
        this.propertyProvider = propertyProvider;
        this.bridge = bridge;
        this.executor = ThreadPools.getExecutor();
    }

    public synchronized RemoteConfig get(String namespace) {
        RemoteConfig config = instances.get(namespace);
        if (config == null) {
            ConfigCache fetched = new ConfigCache(executor);
            ConfigCache activated = new ConfigCache(executor);
            ConfigCache defaults = new ConfigCache(DIRECT);
            ConfigMetadataClient metadata = new ConfigMetadataClient(
                    context.getSharedPreferences("remote_config_" + namespace, Context.MODE_PRIVATE));
            config = new RemoteConfig(context, app, abtIntegration, bridge, executor, fetched, activated,
                    defaults, metadata.getConfigSettings(), new ConfigGetHandler(activated, defaults), metadata);
            instances.put(namespace, config);
            int defaultsId = context.getResources().getIdentifier("remote_config_" + namespace, "xml",
                    context.getPackageName());
            if (defaultsId != 0) {
                config.fetch(defaultsId);
            }
        }
        return config;
    }
}
