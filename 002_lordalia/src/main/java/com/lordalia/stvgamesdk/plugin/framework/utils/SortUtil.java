/*
 * Copies a map's entries into a LinkedHashMap in the order set by a caller's entry comparator, so
 * iterating the returned map follows that order.
 */
package com.lordalia.stvgamesdk.plugin.framework.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SortUtil {

	public static <Key, Value> Map<Key, Value> sortMapByValue(Map<Key, Value> oriMap, Comparator<Map.Entry<Key, Value>> comparator) {
		Map<Key, Value> sortedMap = null;
		// A null or empty input gives null, not an empty map. Collections.sort is stable, so
		// entries the comparator ranks as equal keep the source map's iteration order.
		if (null != oriMap && !oriMap.isEmpty()) {
			sortedMap = new LinkedHashMap<Key, Value>();// 存放排好序的Map
			List<Map.Entry<Key, Value>> entryList = new ArrayList<Map.Entry<Key, Value>>(oriMap.entrySet());
			Collections.sort(entryList, comparator);
			Iterator<Map.Entry<Key, Value>> tmpItr = entryList.iterator();
			while (tmpItr.hasNext()) {
				Map.Entry<Key, Value> tmpEntry = tmpItr.next();
				sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
			}
		}
		return sortedMap;
	}


}
