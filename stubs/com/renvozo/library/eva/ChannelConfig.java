/*
 * Stand-in for the maker's channel-config library (eva): the key/value settings of a build
 * channel, as read by ChannelConfigReader.
 */
package com.renvozo.library.eva;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Immutable channel settings; a key not set answers the fallback's value or null. */
public final class ChannelConfig {

    private final Map<String, String> mValues;
    private final ChannelConfig mFallback;

    ChannelConfig(Map<String, String> values, ChannelConfig fallback) {
        mValues = values == null ? Collections.<String, String>emptyMap() : new HashMap<>(values);
        mFallback = fallback;
    }

    /** The value for the key, or null when neither this config nor its fallback sets it. */
    public String get(String key) {
        String value = mValues.get(key);
        if (value == null && mFallback != null) {
            return mFallback.get(key);
        }
        return value;
    }
}
