/*
 * Instruction panel with a description line: construction inflates the login-instructions layout
 * into this view, finds the icon, hand and text views and starts the hand's frame animation.
 * setData then fills icon and text together, and setDescColor recolors the text, both relying on
 * the lookups done during construction.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class LoginInstructionView extends RelativeLayout {

    private Context mContext;

    private ImageView iv_icon;
    private ImageView iv_hand;

    private AnimationDrawable anim;
    private static final String TAG = "LoginInstructionView";
    private TextView tv_desc;

    public LoginInstructionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }


    private void initView() {
        LOG.i(TAG, "initView 1");
        // Passing this as root attaches the inflated children directly, so the returned view is
        // this layout itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_login_instructions, this);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_hand = (ImageView) view.findViewById(R.id.iv_hand);
        tv_desc = ((TextView) view.findViewById(R.id.tv_desc));
        LOG.i(TAG, "initView 2");
        // The cast requires the hand image's drawable to be an AnimationDrawable; starting it here
        // means the animation runs from the moment the view is built.
        anim = (AnimationDrawable)iv_hand.getDrawable();
        anim.start();
        LOG.i(TAG, "initView 3");

    }

    public void setData(int resId, String  desc){
        iv_icon.setImageResource(resId);
        tv_desc.setText(desc);
    }

    public void setDescColor(int color) {
        tv_desc.setTextColor(color);
    }
}
