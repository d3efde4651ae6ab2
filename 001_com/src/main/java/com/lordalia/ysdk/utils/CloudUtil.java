package com.lordalia.ysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lordalia.ysdk.business.JsInvokePlugin;

/**
 * 包类型判断。云游戏包和串流包在云端运行，不做整包更新检测、不显示闪屏默认图；
 * 包类型由包的 application meta-data "PACKAGE_TYPE" 给出："cloud" 为云游戏包，"stream_app" 为串流包，没有时为普通包。
 */
public class CloudUtil {

    public static boolean isCloud() {
        return "cloud".equals(getPackageType());
    }

    public static boolean isStreamApp() {
        return "stream_app".equals(getPackageType());
    }

    private static String getPackageType() {
        Context context = JsInvokePlugin.getApplicationByReflection();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("PACKAGE_TYPE");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
