package com.lordalia.stvgamesdk.plugin.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 不持有页面强引用的 Handler。
 */
public class HandlerUtil {

    /**
     * 主线程 Handler，消息转给弱引用的 callback；callback 已被回收时丢弃消息。
     */
    public static class HandlerHolder extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        public HandlerHolder(Handler.Callback callback) {
            super(Looper.getMainLooper());
            mCallback = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
