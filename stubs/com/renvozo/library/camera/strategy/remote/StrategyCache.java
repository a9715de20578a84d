// Stand-in for the maker's camera SDK (strategy module): the remote-config namespace the strategies are read from.
package com.renvozo.library.camera.strategy.remote;

import com.renvozo.remote.config.RemoteConfig;

public class StrategyCache {
    private final String mNamespace;

    public StrategyCache(String namespace) {
        mNamespace = namespace;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public RemoteConfig getRemoteConfig() {
        return RemoteConfig.getInstance(mNamespace);
    }
}
