package com.lordalia.stvgamesdk.plugin.cloud.comment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 云游戏相关的包信息工具。
 * 包类型与宿主 com.lordalia.ysdk.utils.CloudUtil 一致，由包的 application meta-data "PACKAGE_TYPE" 给出：
 * "cloud" 为云游戏包，"stream_app" 为串流包，两者都在云端运行；没有时为普通包。
 */
public class CloudUtil {

    public static boolean isCloud() {
        return "cloud".equals(getMetaData(BaseApplication.getApplication(), "PACKAGE_TYPE"));
    }

    public static boolean isStreamApp() {
        return "stream_app".equals(getMetaData(BaseApplication.getApplication(), "PACKAGE_TYPE"));
    }

    /**
     * 当前游戏 id（配置服务器映射后的真实 id）
     */
    public static int getAppid(Context context) {
        return Launcher.mAppId;
    }

    /**
     * 宿主启动插件时传入的渠道
     */
    public static String getChannelName(Context context) {
        return Launcher.mChannel;
    }

    /**
     * 打包在应用里的渠道：application meta-data "CHANNEL"；没有时用宿主传入的渠道
     */
    public static String getChannelWithAsset(Context context) {
        String channel = getMetaData(context, "CHANNEL");
        return TextUtils.isEmpty(channel) ? getChannelName(context) : channel;
    }

    private static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isInstallApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开已安装的应用；未安装时什么也不做
     */
    public static void openApk(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 当前应用的版本号，取不到时为 -1
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * 当前应用的版本名，取不到时为空字符串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 游戏 id 对应的游戏名（渠道包接口的 game_type）：1006 为 "HLW"，其他游戏就是 id 本身
     */
    public static String getAppNameByAppId(String appId) {
        if ("1006".equals(appId)) {
            return "HLW";
        }
        return appId;
    }

    /**
     * 文件的 md5，32 位小写十六进制；读不到时为 null
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
