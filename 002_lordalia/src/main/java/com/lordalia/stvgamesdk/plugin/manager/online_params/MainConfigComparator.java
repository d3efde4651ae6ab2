/*
 * Orders map entries by the number of their MainConfig values, lower first; MainConfigManager
 * hands it to SortUtil when sorting open configs.
 */
package com.lordalia.stvgamesdk.plugin.manager.online_params;

import com.lordalia.stvgamesdk.plugin.bean.MainConfig;

import java.util.Comparator;
import java.util.Map;

public class MainConfigComparator implements Comparator<Map.Entry<String, MainConfig>> {
    @Override
    public int compare(Map.Entry<String, MainConfig> o1, Map.Entry<String, MainConfig> o2) {
        return o1.getValue().getNumber() - o2.getValue().getNumber();
    }
}
