package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 按设计稿换算尺寸。设计稿短边为 1080 像素（1920x1080），
 * getSizeByMinWidth(n) = n × 屏幕短边 / 1080，四舍五入；横竖屏结果相同。
 * 例：1280x720 上 getSizeByMinWidth(30) = 20。
 */
public class DisplayHelper {
    /** 设计稿短边像素 */
    public static final int BASE_MIN_WIDTH = 1080;

    private static DisplayHelper instance;
    private int mMinWidth;

    private DisplayHelper() {
    }

    /**
     * 每次都按 context 的屏幕重新取短边。
     */
    public static synchronized DisplayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayHelper();
        }
        int[] size = getRealScreenSize(context);
        instance.mMinWidth = Math.min(size[0], size[1]);
        return instance;
    }

    public int getSizeByMinWidth(int size) {
        return Math.round(size * mMinWidth / (float) BASE_MIN_WIDTH);
    }

    /**
     * 屏幕真实宽高（像素，含系统栏），[0] 宽 [1] 高，随当前方向。
     */
    public static int[] getRealScreenSize(Context context) {
        return new int[]{DensityUtil.getRealScreenWidthOfPx(context), DensityUtil.getRealScreenHeightOfPx(context)};
    }

    /**
     * 屏幕对角线尺寸（英寸）。
     */
    public static double getScreenInches(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        double x = metrics.widthPixels / (double) metrics.xdpi;
        double y = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(x * x + y * y);
    }
}
