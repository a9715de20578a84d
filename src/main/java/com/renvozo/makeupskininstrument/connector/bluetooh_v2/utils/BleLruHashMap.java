package com.renvozo.makeupskininstrument.connector.bluetooh_v2.utils;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.bluetooth.BleOperation;

import java.util.LinkedHashMap;
import java.util.Map;

public class BleLruHashMap<K, V> extends LinkedHashMap<K, V> {
    /**
     * 允许的最大size
     **/
    private final int MAX_SIZE;

    public BleLruHashMap(int maxSize) {
        /*
          0.75: is the default load factor.
          1: is an argument of initial capacity (capacity must be greater than 0).
          true: set accessOrder to true (Tip: When the accessOrder is set to true, the iteration order of elements starts from LRU to MRU，
                otherwise it starts from eldest to youngest inserted elements)*/
        super((int) Math.ceil(maxSize / 0.75) + 1, 0.75f, true);
        this.MAX_SIZE = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (size() > MAX_SIZE && eldest.getValue() instanceof BleOperation) {
            ((BleOperation) eldest.getValue()).destroy();
        }
        return size() > MAX_SIZE;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<K, V> entry : this.entrySet()) {
            sb.append(String.format("%s:%s ", entry.getKey(), entry.getValue()));
        }
        return sb.toString();
    }
}
