package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * 插件文件工具：本地账号表的读写、APK 下载目录、资源复制、SD 卡容量。
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /** 保存过的小y账号（账号 -> 密码md5_...）文件名，位于 files 目录 */
    public static final String ACCOUNT_FILE_NAME = "xy_account_info";
    /** 保存过的手机号（手机号 -> 密码md5_...）文件名，位于 files 目录 */
    public static final String PHACCOUNT_FILE_NAME = "xy_phone_account_info";

    /**
     * 把对象序列化保存到 files 目录下的 fileName。
     */
    public static void saveObjectToFile(Context context, Object object, String fileName) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
            out.writeObject(object);
            out.flush();
        } catch (Exception e) {
            LOG.e(TAG, "saveObjectToFile " + fileName + " failed:" + e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读出 saveObjectToFile 保存的对象；文件不存在或读不出时返回 null。
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjectFromFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            return (T) in.readObject();
        } catch (Exception e) {
            LOG.e(TAG, "getObjectFromFile " + fileName + " failed:" + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) in.close();
                else if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除文件或目录（连同其内容）。
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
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
     * APK 下载目录：files/xiaoy/sdk/download/apks/，不存在时创建。
     */
    public static String getAPKRootDir(Context context) {
        File dir = new File(context.getFilesDir(), "xiaoy/sdk/download/apks");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 把 assets 中的 fileName 复制到 destPath（完整文件路径），上级目录不存在时先建。
     */
    public static void copyFileFromAssets(Context context, String fileName, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            copy(context.getAssets().open(fileName), dest);
        } catch (Exception e) {
            LOG.e(TAG, "copyFileFromAssets " + fileName + " failed:" + e.getMessage());
        }
    }

    /**
     * 把 in 写到 dest（覆盖），最后关闭两端。
     */
    static void copy(InputStream in, File dest) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            in.close();
            if (out != null) out.close();
        }
    }

    /**
     * 把 raw 资源复制到 storagePath/fileName，见 FileStorageHelper。
     */
    public static void copyFilesFromRaw(Context context, int id, String fileName, String storagePath) {
        FileStorageHelper.copyFilesFromRaw(context, id, fileName, storagePath);
    }

    /**
     * SD 卡总容量，如 "29.12GB"；没有挂载 SD 卡时返回 ""。
     */
    public static String getSdcardSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(statFs.getBlockCountLong() * statFs.getBlockSizeLong());
    }

    /**
     * SD 卡可用容量，如 "12.40GB"；没有挂载 SD 卡时返回 ""。
     */
    public static String getSdcardFreeSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong());
    }

    private static String formatSize(long size) {
        float kb = 1024f;
        if (size >= kb * kb * kb) {
            return String.format(Locale.US, "%.2fGB", size / (kb * kb * kb));
        } else if (size >= kb * kb) {
            return String.format(Locale.US, "%.2fMB", size / (kb * kb));
        } else if (size >= kb) {
            return String.format(Locale.US, "%.2fKB", size / kb);
        }
        return size + "B";
    }
}
