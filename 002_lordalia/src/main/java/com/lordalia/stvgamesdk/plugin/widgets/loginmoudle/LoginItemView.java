/*
 * Builds a focusable list item showing an icon and a title, and picks its inflated layout and
 * background from the device orientation, read once in the constructor. In portrait it uses the
 * portrait item layout with a selector resource. Otherwise it inflates the landscape layout, gives
 * the inner item_root a rounded translucent fill, and gives itself a state-driven rounded
 * background from getToastSelector. Callers then fill the row through setIcon and setTitle, which
 * work on the views that init finds after inflation.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class LoginItemView extends PercentRelativeLayout {
    private ImageView iv_icon;
    private TextView tv_title;
    private  Context mContext;
    private PercentRelativeLayout item_root;

    public LoginItemView(Context context) {
        this(context, null);
    }

    public LoginItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginItemView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        mContext = context;
        View talk_itemView = null;
        if(DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
            // Inflating with attachToRoot false lets the layout params resolve against this view,
            // while the explicit addView below does the attaching.
            talk_itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_login_touch_item_portrait, this, false);
            item_root = (PercentRelativeLayout) talk_itemView.findViewById(R.id.item_root);
            this.setBackgroundResource(R.drawable.mine_item_selector);
        }else {
            talk_itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_login_touch_item, this, false);
            item_root = (PercentRelativeLayout) talk_itemView.findViewById(R.id.item_root);
            int radiusById = DisplayHelper.getInstance(mContext).getSizeByMinWidth(12);
            // The colour is #AARRGGBB: alpha cc is 204 of 255, about 80 percent opaque, and it is
            // the same dark fill used as the selector's default state.
            item_root.setBackgroundDrawable(SelectorUtil.getDrawable(radiusById, Color.parseColor("#cc353647")));
            this.setBackgroundDrawable(getToastSelector());
        }
        this.addView(talk_itemView);
        init(talk_itemView);
        setFocusable(true);

    }

    private void init(View talk_itemView) {
        // Must run after inflation, since setIcon and setTitle use these two views directly.
        iv_icon = (ImageView) talk_itemView.findViewById(R.id.iv_icon);
        tv_title = (TextView) talk_itemView.findViewById(R.id.tv_title);
    }

   public void setIcon(int id){
       iv_icon.setImageResource(id);
   }
    public void setTitle(String title){
        tv_title.setText(title);
    }
    private  StateListDrawable getToastSelector(){
        StateListDrawable stateListDrawable = new StateListDrawable();
        int radiusById = DisplayHelper.getInstance(mContext).getSizeByMinWidth(12);
        // StateListDrawable picks the first entry whose states match, so order matters. A pressed
        // row gets grey here even when it is also focused, a focused but unpressed row gets the
        // same grey from the next entry, and the empty state set last catches everything else.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, SelectorUtil.getDrawable(radiusById, Color.parseColor("#D5D5D5")));
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_focused},
                SelectorUtil.getDrawable(radiusById, Color.parseColor("#D5D5D5")));
        stateListDrawable.addState(new int[]{},SelectorUtil.getDrawable(radiusById, Color.parseColor("#cc353647")));
        return  stateListDrawable;

    }





}
