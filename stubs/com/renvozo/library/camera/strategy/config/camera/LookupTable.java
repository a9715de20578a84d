// Stand-in for the maker's camera SDK (strategy module): picture sizes and picture ratios per preview ratio, read from remote config.
package com.renvozo.library.camera.strategy.config.camera;

import com.renvozo.library.camera.strategy.config.AspectRatio;
import com.renvozo.library.camera.strategy.config.PictureRatio;
import com.renvozo.library.camera.strategy.config.SizeValue;
import com.renvozo.library.camera.strategy.config.StrategyConfig;
import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

public class LookupTable extends StrategyConfig {
    public LookupTable(Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
        super("picture_size", configs, valueProvider);
    }

    /** Smallest picture sizes per ratio. */
    public Map<AspectRatio, SizeValue> getSizes(String typeName, String subName) {
        return findSizes("picture_min_size", typeName, subName);
    }

    /** Picture ratio to use for a preview ratio. */
    public Map<AspectRatio, PictureRatio> getPictureRatios(String typeName, String subName) {
        return findPictureRatios("picture_ratio", typeName, subName);
    }
}
