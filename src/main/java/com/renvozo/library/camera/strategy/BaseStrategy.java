/*
 * Shared lookup helpers for the camera strategies. findEntry returns the value of the first key a
 * caller's KeyMatcher accepts, and otherwise does a direct get; findStrategy applies this to maps
 * of sizes keyed by aspect ratio. The two key fields are set from DefaultValues and used by
 * subclasses as lookup keys.
 */
package com.renvozo.library.camera.strategy;

import com.renvozo.library.camera.strategy.config.AspectRatio;
import com.renvozo.library.camera.strategy.config.DefaultValues;
import com.renvozo.library.camera.strategy.config.SizeValue;

import java.util.Map;

public class BaseStrategy {
    private String primaryKey = DefaultValues.getDefaultType();
    private String secondaryKey = DefaultValues.getDefaultSub();

    public interface KeyMatcher<T> {
        boolean matches(T t);
    }

    /**
     * Returns the value of the first key accepted by the matcher, otherwise the value stored under the fallback key.
     */
    protected <K, V> V findEntry(Map<K, V> map, K key, KeyMatcher<K> matcher) {
        V v;
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Keys are tried in the map's own iteration order, so when several keys are accepted the
        // first one iterated wins.
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (matcher.matches(entry.getKey())) {
                return entry.getValue();
            }
        }
        return ((v = map.get(key)) == null) ? null : v;
    }

    protected SizeValue findStrategy(Map<AspectRatio, SizeValue> map, KeyMatcher<AspectRatio> matcher) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        // The fallback key is rebuilt from the names of the first key iterated, so when nothing
        // matches, the result is whatever that rebuilt key maps to.
        AspectRatio next = map.keySet().iterator().next();
        return (SizeValue) findEntry(map, AspectRatio.withNames(next.getTypeName(), next.getSubName()), matcher);
    }

    public String getPrimaryKey() {
        return this.primaryKey;
    }

    public String getSecondaryKey() {
        return this.secondaryKey;
    }
}
