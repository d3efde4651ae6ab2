package com.lordalia.stvgamesdk.plugin.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最多保存 maxCapacity 条的有序表（保存过的账号/手机号）。按放入顺序排列，最后放入的在最后；
 * 超出容量时丢掉最早放入的一条。调用方先 remove 再 put，把再次登录的账号移到最后。
 * 可序列化，由 FileUtil.saveObjectToFile 保存。
 */
public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final int maxCapacity;

    public LRULinkedHashMap(int maxCapacity) {
        super(16, 0.75f, false);
        this.maxCapacity = maxCapacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxCapacity;
    }
}
