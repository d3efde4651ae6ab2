package com.lordalia.stvgamesdk.plugin.framework.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.DrawableRes;

import com.lordalia.stvgamesdk.plugin.core.ResHelper;
import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;

/**
 * 资源工具：优先使用插件注入后的资源（含插件自己的资源），没有时用应用资源
 */
public class ResourceUtil {

    public static Drawable getDrawable(@DrawableRes int resId) {
        return getResources().getDrawable(resId);
    }

    public static String[] getStringArray(@ArrayRes int resId) {
        return getResources().getStringArray(resId);
    }

    private static Resources getResources() {
        Resources resources = ResHelper.getInstance(BaseApplication.getApplication()).getResources();
        return resources != null ? resources : BaseApplication.getApplication().getResources();
    }
}
