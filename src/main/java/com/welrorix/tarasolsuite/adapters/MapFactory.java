package com.welrorix.tarasolsuite.adapters;

import java.util.AbstractMap;
import java.util.Map;

public class MapFactory {
    /**
     * Builds a map from four key-value pairs in argument order; handling of null or duplicate keys
     * is up to Map.ofEntries, which rejects both.
     */
    public static Map mapOf(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3, Object key4, Object value4) {
        Map.Entry[] ens = {
                new AbstractMap.SimpleEntry(key1, value1),
                new AbstractMap.SimpleEntry(key2, value2),
                new AbstractMap.SimpleEntry(key3, value3),
                new AbstractMap.SimpleEntry(key4, value4),
        };
        return Map.ofEntries(ens);
    }
}
