// Stand-in for the maker's camera SDK (strategy module): whether the Camera2 API is used.
package com.renvozo.library.camera.strategy.config.item;

import com.renvozo.library.camera.strategy.config.StrategyConfig;
import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

public class Camera2Config extends StrategyConfig {
    public Camera2Config(Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
        super("camera2", configs, valueProvider);
    }

    /** Null when not configured. */
    public Boolean isOpenCamera2(String typeName, String subName) {
        return getBoolean("camera2_open", typeName, subName);
    }
}
