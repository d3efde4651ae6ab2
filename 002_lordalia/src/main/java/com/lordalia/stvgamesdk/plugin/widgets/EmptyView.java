package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表无数据时显示的图片和提示文字，居中排列；由代码创建，作为 AbsListView 的 emptyView。
 */
public class EmptyView extends LinearLayout {
    private ImageView iv_empty;
    private TextView tv_empty;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        iv_empty = new ImageView(context);
        addView(iv_empty, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_empty = new TextView(context);
        tv_empty.setTextColor(Color.parseColor("#f0f0f0"));
        // 30px on a 1920-pixel-wide screen, as @string/ts30sw
        tv_empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 30 / 1920f);
        tv_empty.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = screenWidth * 20 / 1920;
        addView(tv_empty, lp);
    }

    public void setData(@DrawableRes int resId, String text) {
        iv_empty.setImageResource(resId);
        tv_empty.setText(text);
    }
}
