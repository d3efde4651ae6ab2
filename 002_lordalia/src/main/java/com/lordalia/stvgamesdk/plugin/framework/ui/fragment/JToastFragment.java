/*
 * Adds toast helpers to the dialog base class by forwarding every call to ToastUtil; the text and
 * string-resource overloads use the short duration.
 */
package com.lordalia.stvgamesdk.plugin.framework.ui.fragment;

import android.support.annotation.StringRes;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.framework.utils.ToastUtil;

/**
 *
 * 提供Toast显示控制的基类
 *
 */
public abstract class JToastFragment extends IDialogFragment {

    public void showToast(CharSequence text) {
        ToastUtil.showToastWithShortDuration(text);
    }

    public void showToast(@StringRes int text) {
        ToastUtil.showToastWithShortDuration(text);
    }

    /**
     * Passes the duration, gravity, offsets, custom view and margins through to ToastUtil
     * unchanged.
     */
    public void showToast(CharSequence message, int duration, int gravity, int x, int y, View view, int horizontalMargin, int verticalMargin) {
        ToastUtil.showToast(message, duration, gravity, x, y, view, horizontalMargin, verticalMargin);
    }
}
