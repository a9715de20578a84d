// Stand-in for the maker's camera SDK (strategy module): the camera-side strategy set read from the "camera" namespace.
package com.renvozo.library.camera.strategy.config.preview;

import com.renvozo.library.camera.strategy.config.StrategyConfig;
import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.library.camera.strategy.config.item.Camera2Config;
import com.renvozo.library.camera.strategy.config.item.CoreConfig;
import com.renvozo.library.camera.strategy.config.item.PictureStrategyConfig;
import com.renvozo.library.camera.strategy.config.item.SimpleConfig;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

public class PreviewStrategy extends StrategyConfig {
    private final PictureStrategyConfig mPictureStrategyConfig;
    private final Camera2Config mCamera2Config;
    private final CoreConfig mCoreConfig;
    private final SimpleConfig mSimpleConfig;

    public PreviewStrategy(Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
        super("preview", configs, valueProvider);
        mPictureStrategyConfig = new PictureStrategyConfig(configs, valueProvider);
        mCamera2Config = new Camera2Config(configs, valueProvider);
        mCoreConfig = new CoreConfig(configs, valueProvider);
        mSimpleConfig = new SimpleConfig(configs, valueProvider);
    }

    public PictureStrategyConfig getPictureStrategyConfig() {
        return mPictureStrategyConfig;
    }

    public Camera2Config getCamera2Config() {
        return mCamera2Config;
    }

    public CoreConfig getCoreConfig() {
        return mCoreConfig;
    }

    public SimpleConfig getSimpleConfig() {
        return mSimpleConfig;
    }
}
