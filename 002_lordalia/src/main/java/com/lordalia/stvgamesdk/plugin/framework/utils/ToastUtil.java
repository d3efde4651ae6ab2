package com.lordalia.stvgamesdk.plugin.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Toast;

import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;

/**
 * 使用 Application 上下文显示 Toast；可在任意线程调用，显示总在主线程进行。
 */
public class ToastUtil {

    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static void showToastWithShortDuration(final CharSequence text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getApplication();
                if (context != null) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void showToastWithShortDuration(@StringRes final int resId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getApplication();
                if (context != null) {
                    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * view 不为 null 时作为 Toast 的自定义视图，此时 message 不显示
     */
    public static void showToast(final CharSequence message, final int duration, final int gravity, final int xOffset,
                                 final int yOffset, final View view, final int horizontalMargin, final int verticalMargin) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getApplication();
                if (context == null) {
                    return;
                }
                Toast toast = Toast.makeText(context, message, duration);
                if (view != null) {
                    toast.setView(view);
                }
                toast.setGravity(gravity, xOffset, yOffset);
                toast.setMargin(horizontalMargin, verticalMargin);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
