package com.lordalia.stvgamesdk.plugin.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具：下载目录、文件状态、清理和 APK 安装
 */
public class FileUtil {

    /**
     * 下载根目录，位于应用私有目录下
     */
    private static final String DOWNLOAD_DIR = "xiaoy" + File.separator + "sdk" + File.separator + "download";
    private static final String APK_DIR = "apks";

    public enum FileStatus {
        NOT_EXISTS, IS_FILE, IS_DIRECTORY
    }

    public static FileStatus isFileExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return FileStatus.NOT_EXISTS;
        }
        return file.isDirectory() ? FileStatus.IS_DIRECTORY : FileStatus.IS_FILE;
    }

    /**
     * 下载目录，例如 /data/data/<包名>/files/xiaoy/sdk/download，不存在时创建
     */
    public static String getDownloadDir() {
        File dir = new File(BaseApplication.getApplication().getFilesDir(), DOWNLOAD_DIR);
        createDirs(dir);
        return dir.getAbsolutePath();
    }

    /**
     * APK 下载目录：下载目录下的 apks，不存在时创建
     */
    public static String getApkDownloadDir() {
        File dir = new File(getDownloadDir(), APK_DIR);
        createDirs(dir);
        return dir.getAbsolutePath();
    }

    /**
     * 创建目录（含父目录）；已存在时返回 true
     */
    public static boolean createDirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 清空目录内容
     *
     * @param isDeleteSelf 为 true 时目录本身也删除
     * @return 删除失败而留下的文件；path 不是目录时返回 null
     */
    public static List<File> clearDir(String path, boolean isDeleteSelf) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return null;
        }
        List<File> remains = new ArrayList<>();
        deleteChildren(dir, remains);
        if (isDeleteSelf && remains.isEmpty() && !dir.delete()) {
            remains.add(dir);
        }
        return remains;
    }

    /**
     * 清理文件或目录：目录先清空内容；isDeleteSelf 为 true 时删除文件或目录本身
     */
    public static boolean clearFileOrDir(String path, boolean isDeleteSelf) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            List<File> remains = clearDir(path, isDeleteSelf);
            return remains != null && remains.isEmpty();
        }
        return !isDeleteSelf || file.delete();
    }

    private static void deleteChildren(File dir, List<File> remains) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child, remains);
            }
            if (!child.delete()) {
                remains.add(child);
            }
        }
    }

    /**
     * 调起系统安装界面安装 APK；7.0 以上通过 <包名>.fileprovider 授权
     */
    public static void install(String apkPath) {
        Context context = BaseApplication.getApplication();
        File apkFile = new File(apkPath);
        Uri apkUri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
