/*
 * Caches drawables built from resource ids so repeated requests reuse one instance while it is
 * still reachable. getBitmapDrawable looks up a weak reference in the single shared map and builds
 * a new drawable through BitmapUtil only when the entry is missing or has been collected.
 * displayImage sets that result as a view's background.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.framework.utils.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 按资源id缓存BitmapDrawable（弱引用），通过BitmapUtil创建图片
 */
public class ResImageLoad {

    /**
     * Weak values let the garbage collector reclaim a drawable no longer held by any view; the
     * stale key then stays in the map until the same id is requested again.
     */
    private HashMap<Integer, WeakReference<BitmapDrawable>> bitmaps = new HashMap<>();

    private static ResImageLoad instance = new ResImageLoad();

    private ResImageLoad() {
    }

    public static ResImageLoad getInstance() {
        return instance;
    }


    /**
     * Returns the cached drawable if its reference is still live, otherwise creates one and
     * replaces the map entry for that id.
     */
    public BitmapDrawable getBitmapDrawable(Context context, int resId) {
        WeakReference<BitmapDrawable> reference = bitmaps.get(resId);
        if (reference != null && reference.get() != null) {
            return reference.get();
        } else {
            BitmapDrawable bd = BitmapUtil.createBitmapFromResourceOpt(context, resId);

            reference = new WeakReference<>(bd);
            bitmaps.put(resId, reference);
            // The local bd still holds the drawable strongly, so get() here returns exactly what
            // BitmapUtil produced.
            return reference.get();
        }
    }

    /**
     * 该方法建议在ImageView和按钮等设置背景图片的时候使用
     *
     * @param target 控件
     * @param resId  - 图片id
     */
    public void displayImage(View target, int resId) {
        BitmapDrawable bitmapDrawable = getBitmapDrawable(target.getContext(), resId);
        if (bitmapDrawable != null) {
            target.setBackgroundDrawable(bitmapDrawable);
        }
    }
}
