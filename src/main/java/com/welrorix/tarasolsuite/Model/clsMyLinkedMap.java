/*
 * Extends LinkedHashMap with lookup by position, which follows insertion order. It also has a
 * static helper that returns any map's entries sorted by value.
 */
package com.welrorix.tarasolsuite.Model;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class clsMyLinkedMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * The comparator returns 1 instead of 0 when two values tie, so the TreeSet keeps both entries
     * instead of dropping one as a duplicate. For example, {a=2, b=1, c=2} yields b=1 first, then
     * a=2 and c=2 in the order they were added.
     */
    public static <K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> sortedEntriesByValue(Map<K, V> map) {
        SortedSet<Map.Entry<K, V>> sortedEntries = new TreeSet<Map.Entry<K, V>>(
                new Comparator<Map.Entry<K, V>>() {
                    @Override
                    public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
                        int res = e1.getValue().compareTo(e2.getValue());
                        return res == 0 ? 1 : res;
                    }
                });
        sortedEntries.addAll(map.entrySet());
        return sortedEntries;
    }


    /**
     * Walks the entries from the start until the counter reaches position, so each call takes time
     * proportional to position. A negative position, or one at or past size(), returns null.
     */
    public Map.Entry<K,V> getEntryAt(int position) {
        int pos = 0;
        for (Map.Entry<K,V> entry : this.entrySet()) {
            if (pos++ == position) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns null both for a position out of range and for an entry that holds a null value.
     * Callers cannot tell these two cases apart.
     */
    public V getValueAt(int position) {
        Map.Entry<K,V> entry = getEntryAt(position);
        if (entry == null) {
            return null;
        }
        return entry.getValue();
    }
}
