package com.lordalia.stvgamesdk.plugin.widgets.base;

import android.view.View;

/**
 * Lets a layout's owner choose the next focus; returning null keeps the layout's own choice.
 */
public interface OnFocusSearchListener {
    View focusSearch(View focused, int direction);
}
