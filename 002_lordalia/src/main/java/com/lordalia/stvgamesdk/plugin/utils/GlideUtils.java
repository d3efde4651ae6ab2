package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;

/**
 * 用 Glide 把网络图片或内存中的 Bitmap 显示到 ImageView。
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Glide 3 不直接加载 Bitmap，这里先转成 PNG 字节再加载。
     */
    public static void loadBitmap(Context context, Bitmap bitmap, ImageView imageView) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Glide.with(context).load(out.toByteArray()).into(imageView);
    }
}
