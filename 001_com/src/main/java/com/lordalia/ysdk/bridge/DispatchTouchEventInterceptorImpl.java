/*
 * Touch interceptor that logs every event it sees and returns false, so it consumes none.
 */
package com.lordalia.ysdk.bridge;

import android.view.MotionEvent;

import com.lordalia.ysdk.utils.LOG;

public class DispatchTouchEventInterceptorImpl implements DispatchTouchEventInterceptor {

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LOG.i("wj","dispatchTouchEvent====");
        return false;
    }
}
