package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

import java.io.File;

/**
 * 把 raw 资源复制成文件。
 */
public class FileStorageHelper {
    private static final String TAG = "FileStorageHelper";

    /**
     * 把 raw 资源 id 复制到 storagePath/fileName，目录不存在时先建；已有同名文件会被覆盖。
     */
    public static void copyFilesFromRaw(Context context, int id, String fileName, String storagePath) {
        File dir = new File(storagePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            FileUtil.copy(context.getResources().openRawResource(id), new File(dir, fileName));
        } catch (Exception e) {
            LOG.e(TAG, "copyFilesFromRaw " + fileName + " failed:" + e.getMessage());
        }
    }
}
