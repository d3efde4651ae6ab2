package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把对话框当前画面截图保存（如复制礼包码后留一份截图）。
 */
public class ScreenShotUtil {
    private static final String TAG = "ScreenShotUtil";

    /**
     * 截取 dialog 窗口的画面，存为 PNG：应用外部存储 Pictures 目录下 screenshot_时间.png。
     * 窗口还没有尺寸时不截图。
     */
    public static void doAction(Dialog dialog) {
        if (dialog.getWindow() == null) {
            return;
        }
        View view = dialog.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Context context = dialog.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            LOG.i(TAG, "截图已保存:" + file.getAbsolutePath());
        } catch (Exception e) {
            LOG.e(TAG, "截图保存失败:" + e.getMessage());
        } finally {
            bitmap.recycle();
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
