package com.lordalia.ysdk.bridge;

import android.view.KeyEvent;

/**
 * 按键拦截，返回 true 表示事件已被消费
 */
public interface DispatchKeyEventInterceptor {

    boolean dispatchKeyEvent(KeyEvent event);
}
