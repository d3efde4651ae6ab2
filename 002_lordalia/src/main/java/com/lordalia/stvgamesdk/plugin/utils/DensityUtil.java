package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lordalia.stvgamesdk.plugin.Launcher;

/**
 * 设备类型（TV / 手机）与屏幕尺寸。
 *
 * 设备类型：宿主经 LaunchParameter.isTvOrPhone() 和 setIsTvOpt(boolean) 传来的是“是否 TV”，
 * setIsPhone 把它原样存进 isPhone 字段（字段名沿用旧名），所以字段 isPhone 为 true 表示 TV。
 * initDeviceType 按宿主 TVOptionUtil 的规则重新判断：没有电话功能的设备算 TV。
 * isTvOption / isPhone(Context) 读同一个标志，isPhone(null) 也可用。
 */
public class DensityUtil {
    private static final String TAG = "DensityUtil";

    /** 设备类型标志，true 为 TV（见类注释） */
    public static boolean isPhone = false;
    /** 屏幕长边像素，Launcher 启动时赋值 */
    public static int screenWidth;
    /** 是否已经有了设备类型（宿主传入或 initDeviceType 判断过） */
    private static boolean deviceTypeSet = false;

    /**
     * @param isTv 宿主传来的“是否 TV”
     */
    public static void setIsPhone(boolean isTv) {
        isPhone = isTv;
        deviceTypeSet = true;
    }

    /**
     * 按设备判断类型：没有电话功能的设备算 TV（含无通话功能的平板）。
     */
    public static void initDeviceType(Context context) {
        isPhone = !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        deviceTypeSet = true;
        LOG.i(TAG, "initDeviceType isTv:" + isPhone);
    }

    /**
     * 是否 TV。还没有设备类型且给了 context 时先按设备判断一次。
     */
    public static boolean isTvOption(Context context) {
        if (!deviceTypeSet && context != null) {
            initDeviceType(context);
        }
        return isPhone;
    }

    /**
     * 是否手机，与 isTvOption 相反。
     */
    public static boolean isPhone(Context context) {
        return !isTvOption(context);
    }

    /**
     * context 为 null 时（如 BaseDialog 构造中子类自己的 mContext 还没赋值）用宿主 Activity。
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        if (context == null) context = Launcher.activity;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * 屏幕长边（真实像素），横竖屏都一样。
     */
    public static int getScreenLargeSize(Context context) {
        DisplayMetrics metrics = getRealMetrics(context);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 应用可用区域宽度（像素，不含导航栏）。
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 应用可用区域高度（像素，不含导航栏）。
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕真实宽度（像素，含系统栏），随当前方向。
     */
    public static int getRealScreenWidthOfPx(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /**
     * 屏幕真实高度（像素，含系统栏），随当前方向。
     */
    public static int getRealScreenHeightOfPx(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    public static float getWidthInPx(Context context) {
        return getRealScreenWidthOfPx(context);
    }

    public static float getHeightInPx(Context context) {
        return getRealScreenHeightOfPx(context);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 系统状态栏高度（像素），取系统资源 status_bar_height。
     */
    public static float getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 屏幕对角线尺寸（英寸）。
     */
    public static float getScreenSize(Context context) {
        return (float) DisplayHelper.getScreenInches(context);
    }

    public static float getXDpi(Context context) {
        return context.getResources().getDisplayMetrics().xdpi;
    }

    public static float getYDpi(Context context) {
        return context.getResources().getDisplayMetrics().ydpi;
    }

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getScaleDensity() {
        return Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
