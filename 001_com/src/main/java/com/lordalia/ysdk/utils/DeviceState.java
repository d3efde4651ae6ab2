package com.lordalia.ysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 应用信息
 */
public class DeviceState {

    /**
     * 获取应用程序图标，取不到时为 null
     */
    public static Drawable getAppIcon(Context context) {
        Drawable drawable = null;
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            drawable = info.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 获取应用程序名称，取不到时为 null
     */
    public static String getAppName(Context context) {
        String appName = null;
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            appName = info.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }
}
