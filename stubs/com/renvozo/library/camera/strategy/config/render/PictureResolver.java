// Stand-in for the maker's camera SDK (strategy module): builds the render settings from the remote values.
package com.renvozo.library.camera.strategy.config.render;

import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.library.camera.strategy.config.picture.PictureKey;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

public final class PictureResolver {
    private PictureResolver() {
    }

    public static PictureKey resolve(Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
        return new PictureKey(configs == null ? new HashMap<String, RemoteConfigValue>() : configs, valueProvider);
    }
}
