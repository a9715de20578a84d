/*
 * Abstract layer that only forwards its builder to BaseAdapter2's constructor.
 */
package com.renvozo.library.camera.strategy.adapter;

public abstract class ConfigurableBase extends BaseAdapter2 {

    public ConfigurableBase(Builder<?> config) {
        super(config);
    }
}
