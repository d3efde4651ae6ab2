package com.lordalia.ysdk.utils;

import android.content.Context;

import java.io.File;

/**
 * 插件文件的位置(files/sdk/ 下)和下载剩余时间的显示
 */
public class Global {
    private static final String SDK_DIR = "sdk";

    /**
     * 插件根目录 files/sdk
     */
    public static File sdkRootFile(Context context) {
        return new File(context.getFilesDir(), SDK_DIR);
    }

    /**
     * 插件包 plugin.dat(zip：dex、res、config.properties、libs/)
     */
    public static File sdkFile(Context context) {
        return new File(sdkRootFile(context), "plugin.dat");
    }

    public static File dexFile(Context context) {
        return new File(sdkRootFile(context), "dex");
    }

    /**
     * 插件资源包，插件的 ResHelper 从同一位置读取
     */
    public static File resFile(Context context) {
        return new File(sdkRootFile(context), "res");
    }

    /**
     * 插件配置：sdk_version、dex_md5、res_md5
     */
    public static File cfgFile(Context context) {
        return new File(sdkRootFile(context), "config.properties");
    }

    /**
     * 从插件包 libs/ 解压出的目录
     */
    public static File libsFile(Context context) {
        return new File(sdkRootFile(context), "libs");
    }

    /**
     * 插件 so 库目录，作为 DexClassLoader 的 librarySearchPath
     */
    public static File armFile(Context context) {
        return new File(libsFile(context), "armeabi");
    }

    /**
     * 剩余时间，例如 3725 秒为 "1小时2分5秒"，65 秒为 "1分5秒"
     *
     * @param seconds 秒
     */
    public static String lastTime(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return hour + "小时" + minute + "分" + second + "秒";
        } else if (minute > 0) {
            return minute + "分" + second + "秒";
        } else {
            return second + "秒";
        }
    }
}
