/*
 * Builds a focusable, clickable tile from an inflated layout holding an icon, a label and a badge,
 * filled from styled XML attributes. The constructor reads the attributes, then inflates and binds
 * the children. The focus callback swaps the background and the label color, and the setters
 * change the bound children afterward.
 */
package com.lordalia.paylib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class PayTypeButton extends PercentRelativeLayout {

    private ImageView iv_icon;
    private TextView tv_text;
    private TextView tv_recommend;

    private String tag;
    private Drawable icon;
    private String text;

    public PayTypeButton(Context context) {
        this(context, null);
    }

    public PayTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index, so their order in R.styleable.PayTypeButton decides which
        // is the tag, the icon and the text; a missing attribute gives null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayTypeButton);
        tag = typedArray.getString(0);
        icon = typedArray.getDrawable(1);
        text = typedArray.getString(2);
        typedArray.recycle();

        // Inflated against this parent but not attached, so the root's layout params are generated
        // for this container before addView adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pay_type_button, this, false);
        addView(view);
        initView(view);
        setFocusable(true);
        setClickable(true);
    }

    private void initView(View view) {
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);

        // The badge background is built by SelectorUtil from a size scaled by the plugin's
        // DisplayHelper, not the one in this package, and a fixed color.
        tv_recommend.setBackgroundDrawable(SelectorUtil.getDrawable(com.lordalia.stvgamesdk.plugin.utils.DisplayHelper.getInstance(view.getContext()).getSizeByMinWidth(4), Color.parseColor("#FFE600")));

        iv_icon.setImageDrawable(icon);

        // The styled tag string becomes the view tag, and is null when the attribute is absent.
        setTag(tag);

        tv_text.setText(text);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // hasFocus is also true when a child holds focus, so the tile stays highlighted while
        // focus is anywhere inside it.
        if (hasFocus()) {
            setBackgroundResource(R.drawable.pay_btn_selected);
            tv_text.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            setBackgroundDrawable(null);
            // When unfocused, the label uses white at alpha 0x99, dimmer than the focused white.
            tv_text.setTextColor(Color.parseColor("#99ffffff"));
        }
    }

    public void setTextSize(int px) {
        // The size is in raw pixels, so the user's font scaling does not apply.
        tv_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setTextColor(int textColor) {
        tv_text.setTextColor(textColor);
    }

    public void setText(String text) {
        tv_text.setText(text);
    }

    public void setIcon(int icon) {
        iv_icon.setImageResource(icon);
    }

    public void setRecommend(boolean recommend) {
        // INVISIBLE keeps the badge's space, so the layout does not shift when the badge is
        // toggled.
        tv_recommend.setVisibility(recommend ? VISIBLE : INVISIBLE);
    }
}
