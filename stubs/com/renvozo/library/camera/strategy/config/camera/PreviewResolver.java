// Stand-in for the maker's camera SDK (strategy module): builds the camera strategy set from the remote values.
package com.renvozo.library.camera.strategy.config.camera;

import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.library.camera.strategy.config.preview.PreviewStrategy;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

public final class PreviewResolver {
    private PreviewResolver() {
    }

    public static PreviewStrategy resolve(Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
        return new PreviewStrategy(configs == null ? new HashMap<String, RemoteConfigValue>() : configs, valueProvider);
    }
}
