package com.lordalia.stvgamesdk.plugin.utils;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The device's input manager for the tests of the plugin's touch injection (InstrumentationHelper):
 * an event the app injects into its own windows (Instrumentation.sendPointerSync → InputManagerGlobal
 * .injectInputEvent(event, mode, uid)) is delivered on the main thread to the window under it, and the
 * injecting thread waits for that, as on a device. Robolectric 4.18 leaves this call unanswered; its own
 * UiAutomation delivery does the dispatch.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class InputInjection extends ShadowInputManagerGlobal {

    @Implementation
    protected boolean injectInputEvent(final InputEvent event, int mode, int targetUid) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return ShadowUiAutomation.injectInputEvent(event);
        }
        final AtomicBoolean delivered = new AtomicBoolean();
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delivered.set(ShadowUiAutomation.injectInputEvent(event));
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return delivered.get();
    }
}
