// Stand-in for the maker's camera SDK (strategy module): preview sizes per ratio, read from remote config.
package com.renvozo.library.camera.strategy.config.item;

import com.renvozo.library.camera.strategy.config.AspectRatio;
import com.renvozo.library.camera.strategy.config.SimpleKey;
import com.renvozo.library.camera.strategy.config.SizeValue;
import com.renvozo.library.camera.strategy.config.StrategyConfig;
import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

public class PreviewSizeConfig extends StrategyConfig {
    public PreviewSizeConfig(Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
        super("preview_size", configs, valueProvider);
    }

    /** Sizes to use as they are when the camera offers them. */
    public Map<AspectRatio, SizeValue> getForcedPreviewSizes(String typeName, String subName) {
        return findSizes("preview_forced_size", typeName, subName);
    }

    /** Largest preview sizes. */
    public Map<AspectRatio, SizeValue> getMaxCameraSizes(String typeName, String subName) {
        return findSizes("preview_max_size", typeName, subName);
    }

    /** Smallest size a picked preview must reach. */
    public Map<AspectRatio, SizeValue> getForcedSizeLimits(String typeName, String subName) {
        return findSizes("preview_forced_limit", typeName, subName);
    }

    /** Preview size when nothing else fits. */
    public Map<SimpleKey, SizeValue> getDefaultPreviewSizes(String typeName, String subName) {
        return findSimpleSizes("preview_default_size", typeName, subName);
    }
}
