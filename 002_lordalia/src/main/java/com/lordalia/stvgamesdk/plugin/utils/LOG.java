package com.lordalia.stvgamesdk.plugin.utils;

import android.util.Log;

/**
 * 插件调试日志，输出受 DEBUG 控制（同宿主 com.lordalia.ysdk.utils.LOG）。
 * paylib.utils.LOG 在类初始化时读取这里的 DEBUG。
 */
public class LOG {
    /** 调试信息输出开关 */
    public static boolean DEBUG = true;

    private static LOG instance;

    private LOG() {
    }

    /**
     * 获得LOG输出器
     */
    public static LOG self() {
        if (instance == null) {
            instance = new LOG();
        }
        return instance;
    }

    public static void CC(String msg) {
        if (DEBUG) {
            Log.i("CC", msg);
        }
    }

    public static void Jack(String msg) {
        if (DEBUG) {
            Log.i("Jack", msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (DEBUG) {
            Log.i("STV_SDK", TAG + ":" + msg);
        }
    }

    /**
     * 错误信息写两次：STV_SDK 标签下一次，zz 标签下一次。
     */
    public static void e(String TAG, String msg) {
        if (DEBUG) {
            Log.e("STV_SDK", TAG + ":" + msg);
            Log.e("zz", TAG + "|||" + msg);
        }
    }

    /**
     * 以 debug 级别输出调试信息
     */
    public static void zz(String TAG, String msg) {
        if (DEBUG) {
            Log.d("zz", TAG + "|||" + msg);
        }
    }

    public void hzw(String msg) {
        if (DEBUG) {
            Log.e("hzw", msg);
        }
    }
}
