package com.lordalia.stvgamesdk.plugin.framework.handler.soft_handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Handler that holds its receiver through a soft reference, so a pending message does not keep a
 * presenter or dialog alive. Messages that arrive with no receiver set, or after the receiver was
 * reclaimed, are dropped.
 */
public class SoftHandler<T extends SoftHandlerReceiver> extends Handler {

    private SoftReference<T> mReceiver;

    public SoftHandler(Looper looper) {
        super(looper);
    }

    /**
     * Replaces the previous receiver.
     */
    public void setReceiver(T receiver) {
        mReceiver = new SoftReference<>(receiver);
    }

    @Override
    public void handleMessage(Message msg) {
        T receiver = mReceiver == null ? null : mReceiver.get();
        if (receiver != null) {
            receiver.onHandleMessage(msg);
        }
    }
}
