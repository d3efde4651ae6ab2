/*
 * Toast helpers that hand straight to ToastUtil; none of them uses this dialog's context or
 * window.
 */
package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.framework.utils.ToastUtil;

public abstract class JToastDialog extends IDialogDialog {

    public JToastDialog(Context context) {
        super(context);
    }

    /**
     * The content and resource overloads both use the short duration; the long form passes every
     * layout argument through unchanged.
     */
    public void showToast(CharSequence content) {
        ToastUtil.showToastWithShortDuration(content);
    }

    public void showToast(@StringRes int resId) {
        ToastUtil.showToastWithShortDuration(resId);
    }

    public void showToast(CharSequence text, int duration, int gravity, int offsetX, int offsetY,
                          View view, int marginHorizontal, int marginVertical) {
        ToastUtil.showToast(text, duration, gravity, offsetX, offsetY, view, marginHorizontal, marginVertical);
    }
}
