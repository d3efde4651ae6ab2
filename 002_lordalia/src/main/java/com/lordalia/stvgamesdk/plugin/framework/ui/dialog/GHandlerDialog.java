package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Layer G of the dialog chain (A base → B logger → C intent → G handler → H package → I dialog →
 * J toast): runs work on the main thread for the dialog.
 */
public abstract class GHandlerDialog extends CIntentUtilDialog {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GHandlerDialog(Context context) {
        super(context);
    }

    /**
     * Runs the task on the main thread after the delay (milliseconds).
     */
    public void postDelay(Runnable task, long delayMillis) {
        mHandler.postDelayed(task, delayMillis);
    }
}
