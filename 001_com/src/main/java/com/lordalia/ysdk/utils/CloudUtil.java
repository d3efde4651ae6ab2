package com.lordalia.ysdk.utils;

/**
 * 包类型判断。云游戏包和串流包在云端运行，不做整包更新检测、不显示闪屏默认图；
 * 本工程打的是普通包，两者都为 false。
 */
public class CloudUtil {
    /** 云游戏包 */
    private static final boolean CLOUD = false;
    /** 串流包 */
    private static final boolean STREAM_APP = false;

    public static boolean isCloud() {
        return CLOUD;
    }

    public static boolean isStreamApp() {
        return STREAM_APP;
    }
}
