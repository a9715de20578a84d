/*
 * Abstract adapter that reports availability, support and a duration as nullable values. Its
 * shared default Config is built once from StrategyManager's default strategy, and getInstance
 * passes it to SimpleCameraAdapter's singleton factory.
 */
package com.renvozo.library.camera.strategy.adapter;

import com.renvozo.library.camera.strategy.StrategyManager;

public abstract class CameraCapabilityAdapter extends ConfigurableBase {

    private static Config defaultConfig = new Config();

    static {
        // Runs once at class load, so StrategyManager must already supply its default strategy by
        // then.
        defaultConfig.setConfig(StrategyManager.getInstance().getDefaultStrategy()).setEnabled(true);
    }

    public CameraCapabilityAdapter(Config config) {
        super(config);
    }

    public static CameraCapabilityAdapter getInstance() {
        return SimpleCameraAdapter.getInstance(defaultConfig);
    }

    public abstract Boolean isAvailable();

    public abstract Boolean isSupported();

    public abstract Long getDuration();

    public static class Config extends Builder<Config> {

    }
}
