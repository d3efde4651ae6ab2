package com.lordalia.stvgamesdk.plugin.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;

import java.io.IOException;
import java.io.InputStream;

/**
 * 位图工具
 */
public class BitmapUtil {

    /**
     * 从资源解码位图；资源不存在或无法解码时返回 null
     */
    public static Bitmap createBitmapFromResource(Context context, @DrawableRes int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            Logger.e("BitmapUtil", "createBitmapFromResource error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 省内存的解码方式：直接读原始资源流、RGB_565 解码，适合大背景图；失败时返回 null
     */
    public static BitmapDrawable createBitmapFromResourceOpt(Context context, @DrawableRes int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            Logger.e("BitmapUtil", "createBitmapFromResourceOpt error: " + e.getMessage());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
