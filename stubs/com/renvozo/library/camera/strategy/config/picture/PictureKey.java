// Stand-in for the maker's camera SDK (strategy module): the render-side settings read from the "camerarender" namespace.
package com.renvozo.library.camera.strategy.config.picture;

import com.renvozo.library.camera.strategy.config.DefaultValues;
import com.renvozo.library.camera.strategy.config.StrategyConfig;
import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

public class PictureKey extends StrategyConfig {
    public PictureKey(Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
        super("render", configs, valueProvider);
    }

    /** Null when not configured. */
    public Boolean isRenderEnabled() {
        return getBoolean("render_enable", DefaultValues.getDefaultType(), DefaultValues.getDefaultSub());
    }
}
