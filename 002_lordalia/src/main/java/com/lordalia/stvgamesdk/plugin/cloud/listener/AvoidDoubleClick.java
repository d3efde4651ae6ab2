package com.lordalia.stvgamesdk.plugin.cloud.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores clicks coming sooner than the given interval after the last
 * accepted one.
 */
public abstract class AvoidDoubleClick implements View.OnClickListener {

    private final long interval;
    private long lastClickTime;

    /**
     * @param interval milliseconds, e.g. 2000
     */
    public AvoidDoubleClick(long interval) {
        this.interval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= interval) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
