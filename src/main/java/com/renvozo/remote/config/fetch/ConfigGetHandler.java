package com.renvozo.remote.config.fetch;

import com.renvozo.remote.config.RemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads values from the activated configs, falling back to the defaults.
 */
public class ConfigGetHandler {

    private final ConfigCache activatedCache;
    private final ConfigCache defaultsCache;

    public ConfigGetHandler(ConfigCache activatedCache, ConfigCache defaultsCache) {
        this.activatedCache = activatedCache;
        this.defaultsCache = defaultsCache;
    }

    public Map<String, RemoteConfigValue> getAll() {
        Map<String, RemoteConfigValue> all = new HashMap<>();
        ConfigBuilder defaults = defaultsCache.get();
        if (defaults != null) {
            for (Map.Entry<String, String> entry : defaults.toMap().entrySet()) {
                all.put(entry.getKey(), new RemoteConfigValue(entry.getValue(), RemoteConfigValue.VALUE_SOURCE_DEFAULT));
            }
        }
        ConfigBuilder activated = activatedCache.get();
        if (activated != null) {
            for (Map.Entry<String, String> entry : activated.toMap().entrySet()) {
                all.put(entry.getKey(), new RemoteConfigValue(entry.getValue(), RemoteConfigValue.VALUE_SOURCE_REMOTE));
            }
        }
        return all;
    }
}
