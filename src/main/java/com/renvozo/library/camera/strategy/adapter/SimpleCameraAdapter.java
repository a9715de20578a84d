/*
 * Answers camera availability, support and duration from the SimpleConfig section of a
 * StrategySet's preview strategy, and is served as a lazily created singleton. Each query returns
 * null until initialize has loaded that section.
 */
package com.renvozo.library.camera.strategy.adapter;

import com.renvozo.library.camera.strategy.config.StrategySet;
import com.renvozo.library.camera.strategy.config.item.SimpleConfig;
import com.renvozo.library.camera.strategy.log.StrategyLogger;

public class SimpleCameraAdapter extends CameraCapabilityAdapter {

    private static final String TAG = "MTCameraSimpleStrategyAdapter";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SimpleCameraAdapter instance;

    /**
     * Set by initialize during the superclass constructor, so it must keep no field initializer,
     * which would reset it afterwards.
     */
    private SimpleConfig cameraInfo;

    public SimpleCameraAdapter(Config config) {
        super(config);
    }


    /**
     * Only the first call's config is used; later calls get the existing instance and their config
     * is ignored.
     */
    public static SimpleCameraAdapter getInstance(Config config) {
        if (instance == null) {
            synchronized (SimpleCameraAdapter.class) {
                if (instance == null) {
                    instance = new SimpleCameraAdapter(config);
                }
            }
        }
        return instance;
    }

    @Override
    public Boolean isAvailable() {
        if (cameraInfo == null) {
            return null;
        }
        return cameraInfo.isAvailable();
    }

    @Override
    protected boolean initialize(StrategySet config) {
        // Being inactive is only logged; loading continues.
        if (!isEnabled()) {
            StrategyLogger.debug(TAG, "it's not active");
        }
        if (config == null || config.getPreviewStrategy() == null) {
            if (StrategyLogger.isEnabled()) {
                StrategyLogger.error(TAG, "init failed!");
            }
            return false;
        }

        if (StrategyLogger.isEnabled()) {
            StrategyLogger.debug(TAG, "init");
        }

        cameraInfo = config.getPreviewStrategy().getSimpleConfig();
        return true;
    }


    @Override
    public Boolean isSupported() {
        if (cameraInfo == null) {
            return null;
        }
        return cameraInfo.isSupported();
    }

    @Override
    public Long getDuration() {
        if (cameraInfo == null) {
            return null;
        }
        return cameraInfo.getDuration();
    }
}
