/*
 * Adds toast helpers on top of the dialog layer by forwarding each call to ToastUtil. Two
 * short-duration forms take text or a string resource, and a third passes every display option
 * through.
 */
package com.lordalia.stvgamesdk.plugin.framework.ui.activity;

import android.support.annotation.StringRes;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.framework.utils.ToastUtil;

/**
 * <b>作为支持Toast的Activity基类</b></p>
 * <br><p>
 * 我们将整个Activity沿着垂直方向依次分为5层，从垂直方向继承依次为
 * <li>{@link Activity} 1.Android原生Activity</li>
 * <li>{@link HPackageUtilActivity} 2.包含各种工具方法</li>
 * <li>{@link IDialogActivity} 3.包含常见对话框</li>
 * <li>{@link JToastActivity} 4.Toast</li>
 * <li>{@link KLayoutActivity}  5.通过onCreate()生命周期创建塞进去的layout</li>
 * 如果还有需求从本类继承即可
 * <br><p>
 *
 */
public abstract class JToastActivity extends IDialogActivity {

    public void showToast(CharSequence sequence) {
        ToastUtil.showToastWithShortDuration(sequence);
    }

    public void showToast(@StringRes int resId) {
        ToastUtil.showToastWithShortDuration(resId);
    }


    /**
     * Every argument is passed through unchanged; ToastUtil.showToast decides what each one means,
     * including how a null view is handled.
     */
    public void showToast(CharSequence message, int duration, int gravity, int xOffset,
                          int yOffset, View view, int horizontalMargin, int verticalMargin) {
        ToastUtil.showToast(message, duration, gravity, xOffset, yOffset, view,
                horizontalMargin, verticalMargin);
    }
}
