/*
 * Keeps the screen size and scale factors in static fields, measured against a 1920x1080 landscape
 * design, and converts design pixels to screen pixels and back. initDisplayParams fills every
 * field and must run first; until then the factors are 0, so the conversions return 0 or divide by
 * zero.
 */
package com.lordalia.paylib.view;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lordalia.paylib.utils.LOG;

public class DisplayHelper {
    private static final String TAG = "DisplayHelper";
    public static      int    displayWidth;
    public static      int    displayHeight;
    public static      double mScalX;
    public static      double mScalY;
    public static      float  mDensity;

    public static void initDisplayParams(Context context) {

        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // The smaller side is always taken as the height, so the values are landscape-oriented
        // whatever the current rotation.
        displayHeight = Math.min(metric.widthPixels,
                metric.heightPixels);// 屏幕高度（像素）
        displayWidth = Math.max(metric.widthPixels, metric.heightPixels);// 屏幕宽度（像素）
        if (LOG.DEBUG) {
            LOG.i(TAG, "displayWidth = " + displayWidth + ", displayHeight = "
                    + displayHeight);
        }

        // On a 3840x2160 screen mScalX is 2.0, so int4scalX(300) gives 600 and reScalX(600) gives
        // 300 again.
        mScalX = displayWidth / 1920.0;
        mScalY = displayHeight / 1080.0;
        mDensity = metric.density;
    }

    public static int int4scalX(int width) {
        return (int) (width * mScalX);
    }

    public static int getWidthPercent(int width) {
        // Integer division runs first: at width 1280, 1280/100 = 12, so a width of 50 gives 600,
        // not 640.
        return displayWidth / 100 * width;
    }

    public static int getTextScaleSize(int size) {
        return (int) (size * mScalX / mDensity);
    }

    public static int int4scalY(int height) {
        return (int) (height * mScalY);
    }

    public static int reScalX(int width) {
        return (int) (width / mScalX);
    }

    public static int reScalY(int height) {
        return (int) (height / mScalY);
    }
}
