package com.lordalia.stvgamesdk.plugin.widgets.base;

import android.view.View;

/***
 * 管理焦点点击
 *
 */
public interface OnNextFocusViewListener {

    /**
     * 请求下一个焦点view
     *
     * @return 焦点view
     */
    View nextFocusView();
}
