package com.renvozo.core.parse;

/**
 * One node of a parsed plist: a dict or an array ({@link #key} is "dict" or "array") whose
 * {@link #keyValue} is a HashMap of its entries.
 */
public class MteDict {
    public String key;
    public Object keyValue;

    public MteDict() {
    }

    public MteDict(String key, Object keyValue) {
        this.key = key;
        this.keyValue = keyValue;
    }

    /**
     * The entry stored under the given name, or null when this node holds no map.
     */
    public Object objectForKey(String name) {
        if (keyValue instanceof java.util.Map) {
            return ((java.util.Map) keyValue).get(name);
        }
        return null;
    }

    public int size() {
        return keyValue instanceof java.util.Map ? ((java.util.Map) keyValue).size() : 0;
    }
}
