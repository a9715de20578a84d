/*
 * Process-wide holder that turns remote configuration into a StrategySet. loadStrategy reads every
 * value from the camera and camera-render caches and passes them, with an optional ValueProvider,
 * to PreviewResolver and PictureResolver. It stores the result as the current set.
 * getCurrentStrategy returns that stored set or loads one on first use; getStrategy and
 * getDefaultStrategy always reload and replace it.
 */
package com.renvozo.library.camera.strategy;

import com.renvozo.library.camera.strategy.config.StrategySet;
import com.renvozo.library.camera.strategy.config.ValueProvider;
import com.renvozo.library.camera.strategy.config.camera.PreviewResolver;
import com.renvozo.library.camera.strategy.config.render.PictureResolver;
import com.renvozo.library.camera.strategy.log.StrategyLogger;
import com.renvozo.library.camera.strategy.remote.StrategyCache;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

public class StrategyManager {
    /**
     * This field is volatile and paired with the double-checked lock in getInstance, so only one
     * manager is created and other threads see it fully constructed.
     */
    private static volatile StrategyManager instance;
    private StrategyCache cameraCache;
    private StrategyCache cameraRenderCache;
    private volatile StrategySet currentStrategy;
    private Integer maxEntries = 4;
    private boolean initialized = false;

    private StrategyManager() {
        this.cameraCache = new StrategyCache("camera");
        this.cameraRenderCache = new StrategyCache("camerarender");
    }

    public static StrategyManager getInstance() {
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager();
                }
            }
        }
        return instance;
    }

    public StrategySet getStrategy(ValueProvider valueProvider) {
        return loadStrategy(valueProvider, false);
    }

    public StrategySet loadStrategy(ValueProvider valueProvider, boolean printKeys) {
        Map<String, RemoteConfigValue> cameraValues;
        Map<String, RemoteConfigValue> renderValues;
        try {
            cameraValues = this.cameraCache.getRemoteConfig().getAllValues();
            renderValues = this.cameraRenderCache.getRemoteConfig().getAllValues();
        } catch (Exception e) {
            if (StrategyLogger.isEnabled()) {
                StrategyLogger.logWarning("MTCameraStrategy", "online config not init");
            }
            cameraValues = new HashMap<>(16);
            renderValues = new HashMap<>(16);
        }
        // The key dump runs only when it is requested and logging is on. getCurrentStrategy
        // requests it whenever logging is enabled.
        if (printKeys && StrategyLogger.isEnabled()) {
            StrategyLogger.logInfo("MTCameraStrategy", "StrategyKey ||==============");
            if (cameraValues != null && !cameraValues.isEmpty()) {
                for (Map.Entry<String, RemoteConfigValue> entry : cameraValues.entrySet()) {
                    StrategyLogger.logInfo("MTCameraStrategy", "StrategyKey " + entry.getKey() + " " + entry.getValue().asString());
                }
            }
            if (renderValues != null && !renderValues.isEmpty()) {
                for (Map.Entry<String, RemoteConfigValue> entry : renderValues.entrySet()) {
                    StrategyLogger.logInfo("MTCameraStrategy", "StrategyKey " + entry.getKey() + " " + entry.getValue().asString());
                }
            }
            StrategyLogger.logInfo("MTCameraStrategy", "StrategyKey ==============||");
        }
        StrategySet strategySet = new StrategySet();
        strategySet.setPreviewStrategy(PreviewResolver.resolve(cameraValues, valueProvider));
        strategySet.setPictureKey(PictureResolver.resolve(renderValues, valueProvider));
        // Each load replaces the shared set, so a later getCurrentStrategy returns this one
        // without reloading.
        this.currentStrategy = strategySet;
        this.initialized = true;
        return strategySet;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public StrategySet getCurrentStrategy() {
        if (this.currentStrategy != null) {
            return this.currentStrategy;
        }
        // The lazy first load uses no ValueProvider.
        return loadStrategy(null, StrategyLogger.isEnabled());
    }

    public StrategySet getDefaultStrategy() {
        return getStrategy(null);
    }
}
