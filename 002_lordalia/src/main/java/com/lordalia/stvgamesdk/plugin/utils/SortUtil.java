/*
 * Reorders a map's entries by a caller-supplied comparator. It copies the entries into a list,
 * sorts the list, and reinserts them into a LinkedHashMap, so iteration follows the sorted order.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SortUtil {
    /***
     * 按给定的比较器对Map的条目进行排序，空Map返回null
     */
    public static <Key, Value> Map<Key, Value> sortMapByValue(Map<Key, Value> oriMap, Comparator<Map.Entry<Key, Value>> comparator) {
        // Null and empty input both yield null rather than an empty map, so callers must
        // null-check the result.
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        Map<Key, Value> sortedMap = new LinkedHashMap<Key, Value>();
        List<Map.Entry<Key, Value>> entryList = new ArrayList<Map.Entry<Key, Value>>(oriMap.entrySet());
        // The order depends only on the comparator, which may compare keys as well as values.
        // Collections.sort is stable, so entries that compare equal keep the source map's
        // iteration order.
        Collections.sort(entryList, comparator);
        Iterator<Map.Entry<Key, Value>> iter = entryList.iterator();
        Map.Entry<Key, Value> tmpEntry = null;
        while (iter.hasNext()) {
            tmpEntry = iter.next();
            sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
        }
        return sortedMap;
    }

}
