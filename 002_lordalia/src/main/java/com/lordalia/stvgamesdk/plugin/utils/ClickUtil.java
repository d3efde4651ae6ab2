package com.lordalia.stvgamesdk.plugin.utils;

/**
 * 快速点击判断：距上一次调用不到 MIN_CLICK_DELAY_TIME 毫秒即为快速点击。每次调用都记下时间。
 */
public class ClickUtil {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = 0;

    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean fast = currentTime - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = currentTime;
        return fast;
    }
}
