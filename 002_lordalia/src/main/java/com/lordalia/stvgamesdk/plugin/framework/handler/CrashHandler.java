/*
 * Uncaught-exception handler that logs the throwable and finishes Launcher.activity if it is set.
 * It then passes the exception on to the handler that was installed before it.
 */
package com.lordalia.stvgamesdk.plugin.framework.handler;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;

/**
 * 崩溃捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured when this handler is constructed, so it holds the handler that was installed before
     * it. The chained call keeps that handler's behaviour.
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 捕获异常信息
        Logger.printStackTrace(e);

        if (Launcher.activity != null) {
            Launcher.activity.finish();
        }

        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
