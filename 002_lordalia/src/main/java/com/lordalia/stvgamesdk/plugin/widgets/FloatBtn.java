package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 悬浮球按钮。拖动、吸边和弱化由所在的悬浮窗通过触摸监听处理，点击打开用户中心。
 */
public class FloatBtn extends ImageView {

    public FloatBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
