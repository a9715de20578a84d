/*
 * Holds the shared state of a strategy adapter: the StrategySet, an enabled flag, two lookup keys
 * and a list of child strategies. The generic Builder collects these values, defaulting to enabled
 * and to the DefaultValues keys. The constructor copies them and then calls the subclass's
 * initialize, storing its result as the initialized flag.
 */
package com.renvozo.library.camera.strategy.adapter;

import com.renvozo.library.camera.strategy.BaseStrategy;
import com.renvozo.library.camera.strategy.config.DefaultValues;
import com.renvozo.library.camera.strategy.config.StrategySet;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter2 {

    private StrategySet config;
    private boolean enabled;
    private boolean initialized;
    private List<BaseStrategy> childStrategies = new ArrayList<>();
    private String keyOne;
    private String keyTwo;

    protected BaseAdapter2(Builder<?> config) {
        this.enabled =  config.enabled;
        this.config = config.config;
        this.keyOne = config.keyOne;
        this.keyTwo = config.keyTwo;
        // initialize runs inside this constructor, before subclass field initializers and
        // constructor bodies, so subclass fields it sets must have no initializers or they would
        // be overwritten afterwards.
        this.initialized = initialize(this.config);
    }

    protected void addChild(BaseStrategy strategy) {
        this.childStrategies.add(strategy);
    }

    protected abstract boolean initialize(StrategySet config);

    public boolean isEnabled() {
        return enabled;
    }

    public String getKeyOne() {
        return keyOne;
    }

    public String getKeyTwo() {
        return keyTwo;
    }


    public static class Builder<T> {

        private StrategySet config;
        private boolean enabled = true;
        private String keyOne = DefaultValues.getDefaultType();
        private String keyTwo = DefaultValues.getDefaultSub();

        public Builder() {
        }

        public T setConfig(StrategySet config) {
            this.config = config;
            // The unchecked cast returns the right type only when T is the concrete builder
            // subclass itself, as with Config extends Builder<Config>.
            return (T) this;
        }


        public T setEnabled(boolean enabled) {
            this.enabled = enabled;
            return (T) this;
        }
    }
}
