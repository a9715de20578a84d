// Stand-in for the maker's camera SDK (strategy module): settings of the picture strategy.
package com.renvozo.library.camera.strategy.config.item;

import com.renvozo.library.camera.strategy.config.StrategyConfig;
import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

public class PictureStrategyConfig extends StrategyConfig {
    public PictureStrategyConfig(Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
        super("picture_strategy", configs, valueProvider);
    }

    /** Null when not configured. */
    public Boolean isEnabled(String typeName, String subName) {
        return getBoolean("picture_strategy_enable", typeName, subName);
    }
}
