package com.lordalia.ysdk.bridge;

import android.view.KeyEvent;

import com.lordalia.ysdk.utils.LOG;

/**
 * Logs each key event and returns false, so no event is ever consumed.
 */
public class DispatchKeyEventInterceptorImpl implements DispatchKeyEventInterceptor {

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LOG.i("wj","dispatchKeyEvent====");
        return false;
    }
}
