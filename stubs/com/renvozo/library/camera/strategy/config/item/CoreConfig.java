// Stand-in for the maker's camera SDK (strategy module): the switch and the size tables of the strategy core.
package com.renvozo.library.camera.strategy.config.item;

import com.renvozo.library.camera.strategy.config.StrategyConfig;
import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.library.camera.strategy.config.camera.LookupTable;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

public class CoreConfig extends StrategyConfig {
    private final PreviewSizeConfig mPreviewSizeConfig;
    private final LookupTable mPictureSizeConfig;

    public CoreConfig(Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
        super("core", configs, valueProvider);
        mPreviewSizeConfig = new PreviewSizeConfig(configs, valueProvider);
        mPictureSizeConfig = new LookupTable(configs, valueProvider);
    }

    public PreviewSizeConfig getPreviewSizeConfig() {
        return mPreviewSizeConfig;
    }

    public LookupTable getPictureSizeConfig() {
        return mPictureSizeConfig;
    }

    /** Whether the strategies apply to this device type; null when not configured. */
    public Boolean isEnabled(String typeName, String subName) {
        return getBoolean("core_enable", typeName, subName);
    }
}
