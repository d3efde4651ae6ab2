/*
 * A dialog tells the user which phone number the account is already bound to, with the number
 * partly starred out, and offers a button to change the binding. The caller sets the number
 * through setLastPhone. The tip text is built in the show listener, so it reads lastPhone at show
 * time, not when the views are created. The change button opens a PhoneConfirmDialog with type 1
 * and the same number, then closes this one. The layout is picked by orientation, and both the
 * left panel's title bar and the top bar close the dialog.
 */
package com.lordalia.stvgamesdk.plugin.minemoudle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.PhoneConfirmDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class BindPhoneTipsDialog extends BaseDialog {
    /**
     * Bound phone number, set through setLastPhone and handed on to PhoneConfirmDialog.
     */
    private String lastPhone;
    private int currentType;

    public BindPhoneTipsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // Any orientation other than portrait uses the landscape layout.
        int currentOrientation = DeviceState.getOrientation(mContext);
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
            return R.layout.layout_bind_phone_tips_dialog_portrait;
        else
            return R.layout.layout_bind_phone_tips_dialog;
    }

    @Override
    public void initView(View rooView) {
        final TextView tvTips = (TextView) rooView.findViewById(R.id.tv_bind_phone_tips);
        Button btuChangeBind = (Button) rooView.findViewById(R.id.btu_change_bind);

        // The left panel's own title bar is wired here; the layout's separate top bar is wired
        // below with the same title and the same dismiss action.
        final MineLeftLayout leftLayout = (MineLeftLayout) rooView.findViewById(R.id.rl_mine_left_layout);
        ScoreTopBarLayout titleBar = leftLayout.getTopBarLayout();
        titleBar.setTitleAndAction("绑定手机", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btuChangeBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new dialog is built from mContext and shown before this one is dismissed.
                PhoneConfirmDialog dialog = new PhoneConfirmDialog(mContext);
                dialog.setCurrentType(1);
                dialog.setLastPhone(lastPhone);
                dialog.show();
                dismiss();

            }
        });
        ScoreTopBarLayout topBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_back);
        topBarLayout.setTitleAndAction("绑定手机", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                String star4 = StringUtils.getStarString3(lastPhone, 3, 4);
                String tips = String.format("账号已绑定: %s", star4);
                tvTips.setText(tips);
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                // User details fill the left panel only when cached user info exists with a
                // non-empty nickname; otherwise the panel keeps its layout defaults. The ID text
                // comes from InitInfo rather than from the user info.
                if (ucUserInfo != null && !TextUtils.isEmpty(ucUserInfo.getNickName())) {
                    leftLayout.setTvNickname(ucUserInfo.getNickName());
                    leftLayout.setIvUserIcon(ucUserInfo.getHeadPortrait());
                    String xyCloudUsername = InitInfo.getXyCloudUsername(mContext);
                    String s = String.format("ID:  %s", xyCloudUsername);
                    leftLayout.setTvUserId(s);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down dismisses the dialog; the event still goes to the superclass, whose
        // result is returned.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Must be called before show(), because the tip text is built when the dialog is shown.
     */
    void setLastPhone(String lastPhone) {
        this.lastPhone = lastPhone;
    }
}
