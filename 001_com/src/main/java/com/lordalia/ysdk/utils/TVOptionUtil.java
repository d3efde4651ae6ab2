/*
 * Treats a device without the telephony feature as a TV and stores the result in a static flag,
 * which setIsTv and setIsPhone can override later.
 */
package com.lordalia.ysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断TV和手机
 */
public class TVOptionUtil {
    public static boolean isTvOpt = false;

    public static boolean isTv(Context context) {
        isTvOpt = !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        LOG.i("isTvOpt", "" + isTvOpt);
        return isTvOpt;
    }

    public static void setIsTv() {
        isTvOpt = true;
    }

    public static void setIsPhone() {
        isTvOpt = false;
    }
}
