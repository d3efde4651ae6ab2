/*
 * Draws one selectable option as an icon beside a label. Clicking toggles the view's selected
 * state and reports the new state to its listener. dispatchSetSelected swaps the icon to match the
 * state, and onFocusChanged recolours the label for focus. setOption fills the label from a
 * SoListBean and hides the icon when the option text is empty, which is how MultipleQuestion's
 * blank filler option looks.
 */
package com.lordalia.stvgamesdk.plugin.widgets.questions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.SoListBean;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

/**
 * 用途说明： 自定义多选ImageView和TextView
 */

public class OptionView extends PercentLinearLayout {
    private ImageView icon;
    private TextView textView;
    private SoListBean option;
    private Context mContext;

    public OptionView(Context context) {
        this(context, null);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.option_normal);
        // Icon size, margins and text size all pass through getSizeByMinWidth, so the option
        // scales with the screen.
        int iconWidth = DisplayHelper.getInstance(context).getSizeByMinWidth(18);
        LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        lpIcon.topMargin = DisplayHelper.getInstance(context).getSizeByMinWidth(8);
        icon.setLayoutParams(lpIcon);

        textView = new TextView(context);
        // setOption replaces this text.
        textView.setText("我喜欢游戏我喜欢游戏");
        textView.setTextColor(getResources().getColor(R.color.white80));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.getInstance(context).getSizeByMinWidth(28));
        LinearLayout.LayoutParams lpDesc = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpDesc.leftMargin = DisplayHelper.getInstance(context).getSizeByMinWidth(10);
        lpDesc.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(lpDesc);

        addView(icon);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told the new state before setSelected applies it, so inside the
                // callback isSelected() still returns the old state.
                boolean selected = !isSelected();
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(OptionView.this, selected);
                }
                setSelected(selected);
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // A focused option's label turns yellow and goes back to the white80 colour when focus
            // leaves, whatever its selected state.
            textView.setTextColor(Color.parseColor("#FFFFE600"));
        } else {
            textView.setTextColor(getResources().getColor(R.color.white80));
        }
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        // Overriding the dispatch call rather than setSelected means the icon also follows when a
        // parent view pushes its selected state down.
        super.dispatchSetSelected(selected);
        // 根据选中状态切换图标
        if (selected) {
            icon.setImageResource(R.drawable.option_selected);
        } else {
            icon.setImageResource(R.drawable.option_normal);
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    private OnSelectedListener onSelectedListener;

    public void setOption(SoListBean option) {
        this.option = option;
        // TextUtils.isEmpty treats null and "" alike, so a blank filler option shows no icon, only
        // empty text.
        if (TextUtils.isEmpty(option.getOption())) {
            icon.setVisibility(View.GONE);
        }
        textView.setText(option.getOption());
    }

    public SoListBean getOption() {
        return option;
    }

    /**
     * 用途说明： 选中监听
     */
    public interface OnSelectedListener {
        void onSelected(OptionView optionView, boolean selected);
    }
}
