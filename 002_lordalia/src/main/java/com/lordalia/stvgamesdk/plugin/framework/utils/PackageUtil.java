package com.lordalia.stvgamesdk.plugin.framework.utils;

import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;

/**
 * 包信息工具
 */
public class PackageUtil {

    /**
     * 当前运行应用（宿主游戏）的包名
     */
    public static String getPackageName() {
        return BaseApplication.getApplication().getPackageName();
    }
}
