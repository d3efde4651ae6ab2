package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

/**
 * 控件背景选择器的入口，按 context 取得。
 */
public class YSelector {
    private final Context mContext;

    private YSelector(Context context) {
        mContext = context;
    }

    public static YSelector of(Context context) {
        return new YSelector(context);
    }
}
