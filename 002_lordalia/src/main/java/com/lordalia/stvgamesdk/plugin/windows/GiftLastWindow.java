/*
 * Popup that shows the opened-gift image over a dimmed background; GiftWindow opens it when its
 * button is pressed.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;

//礼包界面的二
public class GiftLastWindow extends BasePopupWindow {
    private ImageView mGift;

    protected GiftLastWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_gift;
    }

    @Override
    public void initView(View rooView) {
        mGift = (ImageView) rooView.findViewById(R.id.iv_gift_plugin);

    }

    @Override
    public int getBackGroundColor() {
        // Alpha 0x66 is 102 of 255, roughly 40% black behind the content.
        return Color.parseColor("#66000000");
    }
}
