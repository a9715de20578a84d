package com.renvozo.remote.config.fetch;

import android.content.SharedPreferences;

import com.renvozo.remote.config.FetchConfig;

/**
 * Keeps the fetch settings of one namespace in its preferences.
 */
public class ConfigMetadataClient {

    private static final String KEY_AUTO_FETCH_ENABLED = "auto_fetch_enabled";
    private static final String KEY_FETCH_TIMEOUT = "fetch_timeout_in_seconds";
    private static final String KEY_MINIMUM_FETCH_INTERVAL = "minimum_fetch_interval_in_seconds";

    private final SharedPreferences preferences;

    public ConfigMetadataClient(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public FetchConfig getConfigSettings() {
        return new FetchConfig.Builder()
                .setAutoFetchEnabled(preferences.getBoolean(KEY_AUTO_FETCH_ENABLED, true))
                .setFetchTimeoutInSeconds(preferences.getLong(KEY_FETCH_TIMEOUT,
                        FetchConfig.DEFAULT_FETCH_TIMEOUT_IN_SECONDS))
                .setMinimumFetchInterval(preferences.getLong(KEY_MINIMUM_FETCH_INTERVAL,
                        FetchConfig.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS))
                .build();
    }

    public void setConfigSettings(FetchConfig settings) {
        preferences.edit()
                .putBoolean(KEY_AUTO_FETCH_ENABLED, settings.isAutoFetchEnabled())
                .putLong(KEY_FETCH_TIMEOUT, settings.getFetchTimeoutInSeconds())
                .putLong(KEY_MINIMUM_FETCH_INTERVAL, settings.getMinimumFetchInterval())
                .commit();
    }
}
