package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
        File target = new File(dir, fileName);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getResources().openRawResource(id);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            LOG.e(TAG, "copyFilesFromRaw " + fileName + " failed:" + e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
