package com.renvozo.remote.config.fetch;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A set of config key/values kept as JSON, with the time it was built.
 */
public class ConfigBuilder {

    private final JSONObject configs;
    private final Date fetchTime;

    private ConfigBuilder(JSONObject configs, Date fetchTime) {
        this.configs = configs;
        this.fetchTime = fetchTime;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public JSONObject getConfigs() {
        return configs;
    }

    public Date getFetchTime() {
        return fetchTime;
    }

    /**
     * Copies the configs into a plain map; values that are not strings are turned into text.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = configs.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, configs.optString(key));
        }
        return map;
    }

    public static class Builder {

        private JSONObject configs = new JSONObject();
        private Date fetchTime = new Date();

        public Builder setConfigs(Map<String, String> configs) {
            this.configs = new JSONObject(configs);
            return this;
        }

        public Builder setFetchTime(Date fetchTime) {
            this.fetchTime = fetchTime;
            return this;
        }

        public ConfigBuilder build() throws JSONException {
            return new ConfigBuilder(new JSONObject(configs.toString()), fetchTime);
        }
    }
}
