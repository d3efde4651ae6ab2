/*
 * Dialog with a fully transparent background that shows a fixed item layout and closes on any key
 * press.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.R;
import com.tencent.smtt.sdk.WebView;

public class testDialog extends BaseDialog {

    public testDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_mine_coupon_item_portrait;
    }

    @Override
    public void initView(View rooView) {

    }

    private WebView webview;
    String appId = "";
    String channel = "";

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    /**
     * Any key-down event dismisses the dialog, then the event is still passed on to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


}
