package com.lordalia.stvgamesdk.plugin.framework.utils;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

/**
 * 设备状态工具
 */
public class DeviceUtil {

    /**
     * 软键盘是否正在显示：窗口可见区域的底部比屏幕底部高出屏幕高度的 1/4 以上时认为键盘弹出
     */
    public static boolean isSoftShowing(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        int screenHeight = decorView.getResources().getDisplayMetrics().heightPixels;
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom > screenHeight / 4;
    }
}
