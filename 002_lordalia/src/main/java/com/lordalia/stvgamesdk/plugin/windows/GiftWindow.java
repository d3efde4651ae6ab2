/*
 * Popup for an unopened gift whose button hands off to GiftLastWindow. Pressing the button shows
 * the next popup over the Activity's decor view, then closes this one.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;

//礼包界面
public class GiftWindow extends BasePopupWindow {
    private ImageView mGift_UnOpen;
    private Button mOpenGift;

    protected GiftWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_gift_open;
    }

    @Override
    public void initView(View rooView) {
        mGift_UnOpen = (ImageView) rooView.findViewById(R.id.iv_gift_unopen);
        mOpenGift = (Button) rooView.findViewById(R.id.bt_openGift_plugin);
        // Focus goes to the button at creation, so key-driven input starts on it.
        mOpenGift.requestFocus();//请求焦点
        mOpenGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftLastWindow mGiftLastWindow = new GiftLastWindow(mContext);
                // mContext must be an Activity for this cast; NO_GRAVITY with offsets 0,0 anchors
                // the popup at the window's top-left.
                mGiftLastWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                dismiss();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#66000000");
    }

}
