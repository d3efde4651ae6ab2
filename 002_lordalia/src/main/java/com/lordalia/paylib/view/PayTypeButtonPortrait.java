/*
 * Builds the same icon, label and badge tile as PayTypeButton, but from a portrait layout, reading
 * the same styled attributes. Its only look is the background set in the constructor; the label
 * color is not changed on focus.
 */
package com.lordalia.paylib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class PayTypeButtonPortrait extends PercentRelativeLayout {

    private ImageView iv_icon;
    private TextView tv_text;
    private TextView tv_recommend;

    private String tag;
    private Drawable icon;
    private String text;

    public PayTypeButtonPortrait(Context context) {
        this(context, null);
    }

    public PayTypeButtonPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reuses PayTypeButton's styleable, so both classes take the same XML attributes in the
        // same index order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayTypeButton);
        tag = typedArray.getString(0);
        icon = typedArray.getDrawable(1);
        text = typedArray.getString(2);
        typedArray.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.layout_pay_type_button_portrait, this, false);
        addView(view);
        setFocusable(true);
        initView(view);
        setClickable(true);
        // This background is the only visual setting made here; unlike PayTypeButton, no focus
        // callback swaps it.
        setBackgroundResource(R.drawable.user_icon_item_selector);
        setFocusable(true);
    }

    private void initView(View view) {
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);

        // Same badge background as PayTypeButton: a SelectorUtil drawable from the plugin
        // DisplayHelper's scaled size and a fixed color.
        tv_recommend.setBackgroundDrawable(SelectorUtil.getDrawable(com.lordalia.stvgamesdk.plugin.utils.DisplayHelper.getInstance(view.getContext()).getSizeByMinWidth(4), Color.parseColor("#FFE600")));

        iv_icon.setImageDrawable(icon);

        // The styled tag string becomes the view tag, and is null when the attribute is absent.
        setTag(tag);

        tv_text.setText(text);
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
