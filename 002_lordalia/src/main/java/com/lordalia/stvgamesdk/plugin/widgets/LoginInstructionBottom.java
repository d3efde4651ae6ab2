/*
 * Self-inflating instruction panel: the constructor inflates the bottom-instructions layout into
 * this RelativeLayout, looks up its icon and hand images and starts the hand's frame animation,
 * after which setData swaps the icon image.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordalia.stvgamesdk.plugin.R;

public class LoginInstructionBottom extends RelativeLayout {

    private Context mContext;

    private ImageView iv_icon;
    private ImageView iv_hand;

    private AnimationDrawable anim;

    public LoginInstructionBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_instructions, this);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_hand = (ImageView) view.findViewById(R.id.iv_hand);
        // The hand image must carry an AnimationDrawable in the layout or this cast fails; the
        // animation starts once here and nothing in this class stops it.
        anim = (AnimationDrawable)iv_hand.getDrawable();
        anim.start();
    }

    public void setData(int resId, String  desc){
        iv_icon.setImageResource(resId);
    }


}
