// Stand-in for the maker's camera SDK (strategy module): the simple capability switches.
package com.renvozo.library.camera.strategy.config.item;

import com.renvozo.library.camera.strategy.config.DefaultValues;
import com.renvozo.library.camera.strategy.config.StrategyConfig;
import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

public class SimpleConfig extends StrategyConfig {
    public SimpleConfig(Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
        super("simple", configs, valueProvider);
    }

    public Boolean isAvailable() {
        return getBoolean("simple_available", DefaultValues.getDefaultType(), DefaultValues.getDefaultSub());
    }

    public Boolean isSupported() {
        return getBoolean("simple_supported", DefaultValues.getDefaultType(), DefaultValues.getDefaultSub());
    }

    public Long getDuration() {
        return getLong("simple_duration", DefaultValues.getDefaultType(), DefaultValues.getDefaultSub());
    }
}
