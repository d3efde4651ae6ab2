package com.lordalia.stvgamesdk.plugin.utils;

import android.content.res.AssetManager;

import java.io.IOException;

/**
 * assets 查询。
 */
public class AssetUtil {

    /**
     * assets 中是否有 path（文件或目录），如 "plugin_config"、"dir/file.txt"。
     */
    public static boolean exists(AssetManager assetManager, String path) throws IOException {
        int index = path.lastIndexOf('/');
        String dir = index < 0 ? "" : path.substring(0, index);
        String name = index < 0 ? path : path.substring(index + 1);
        String[] names = assetManager.list(dir);
        if (names != null) {
            for (String item : names) {
                if (item.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
