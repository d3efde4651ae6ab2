/*
 * Focusable left-menu entry: it inflates an icon-and-label layout as its child, uses a selector
 * drawable as its own background, and mirrors its selected state onto the icon and label so their
 * selector resources switch together; setIconImageResource and setText fill the two views.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;

public class LoginLeftMenu extends PercentRelativeLayout {

    private ImageView login_menu_icon;
    private TextView tv_btn_desc;
    private RelativeLayout plugin_login;
    private static final String TAG = "LoginLeftMenu";

    public LoginLeftMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot false and then added, so the layout params built from the XML
        // against this parent are kept when addView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_login_left_menu, this, false);
        addView(view);
        initView(view);
        this.setBackgroundResource(R.drawable.left_menu_btn_seletor);
        // Being focusable lets focus land on the whole entry rather than on its children;
        // onFocusChanged then logs each gain of focus.
        this.setFocusable(true);
    }

    private void initView(View view){
        plugin_login = (PercentRelativeLayout) view.findViewById(R.id.plugin_login);
        login_menu_icon= (ImageView) view.findViewById(R.id.login_menu_icon);

        tv_btn_desc= (TextView) view.findViewById(R.id.tv_btn_desc);
    }

    public void setIconImageResource(int iconInt){
        login_menu_icon.setImageResource(iconInt);
    }

    public void setText(String descString) {
        tv_btn_desc.setText(descString);
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        // The children are set explicitly after the default dispatch so the icon and label match
        // this view's selection state.
        login_menu_icon.setSelected(selected);
        tv_btn_desc.setSelected(selected);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            LOG.i(TAG, "=======:" + this);
        }
    }
}
