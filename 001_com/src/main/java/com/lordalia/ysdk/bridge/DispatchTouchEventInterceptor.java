package com.lordalia.ysdk.bridge;

import android.view.MotionEvent;

/**
 * 触摸拦截，返回 true 表示事件已被消费
 */
public interface DispatchTouchEventInterceptor {

    boolean dispatchTouchEvent(MotionEvent event);
}
