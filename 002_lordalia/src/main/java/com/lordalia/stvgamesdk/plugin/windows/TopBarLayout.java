/*
 * Provides a reusable top bar that inflates a layout with a back button and a title into itself.
 * Screens use it to set the title, the back action and the visibility of each part.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class TopBarLayout extends RelativeLayout {
    private Context mContext;
    private PercentRelativeLayout rl_back;
    private TextView tv_title;

    /**
     * This constructor takes an AttributeSet, as view inflation from XML layouts requires.
     */
    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_top_bar, this);
        rl_back = (PercentRelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * 设置标题
     *
     * @param onClickListener 返回按钮的点击事件，不需要的话传null
     */
    public void setTitleAndAction(String title, OnClickListener onClickListener) {
        LOG.zz("TopBarLayout", "setTitleAndAction title = " + title);
        tv_title.setText(title);
        // Replaces any earlier back listener; per the method's own doc, callers pass null when
        // they need no back action.
        rl_back.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setBackBtnEnable(boolean enable) {
        // INVISIBLE, unlike GONE, keeps the back button's space so the title does not shift.
        rl_back.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitleEnable(boolean enable) {
        tv_title.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }
}
