package com.lordalia.ysdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除文件或目录(连同目录下的内容)
     *
     * @return 是否删除成功
     */
    public static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isExternalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 下载到应用私有目录的 apk 需要让安装器可读：把文件和它在 files 目录下的各级父目录设为所有人可读
     */
    public static void chmodFile(Context context, File file) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        File f = file;
        while (f != null && f.getAbsolutePath().startsWith(filesDir)) {
            f.setReadable(true, false);
            if (f.isDirectory()) {
                f.setExecutable(true, false);
            }
            f = f.getParentFile();
        }
    }

    /**
     * 外部存储根目录
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
