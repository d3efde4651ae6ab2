package com.lordalia.stvgamesdk.plugin.framework.utils;

import android.util.Log;

/**
 * 框架日志工具：统一的日志出口，未给 tag 时使用默认 tag。
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    public static void i(String message) {
        i(DEFAULT_TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * 打印异常堆栈，例如崩溃捕获时使用
     */
    public static void printStackTrace(Throwable throwable) {
        Log.e(DEFAULT_TAG, Log.getStackTraceString(throwable));
    }
}
