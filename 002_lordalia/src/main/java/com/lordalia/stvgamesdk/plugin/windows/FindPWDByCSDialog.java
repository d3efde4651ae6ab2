/*
 * Shows the password-recovery dialog, choosing a portrait or landscape layout from the current
 * orientation. initView wires three close controls to dismiss: the left panel's top bar, a
 * separate top bar and a close button. It also registers a show listener that fills the left panel
 * with the stored user's nickname, avatar and cloud user ID. The back key also closes the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.minemoudle.MineLeftLayout;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;

public class FindPWDByCSDialog extends BaseDialog {
    private static final String TAG = "FindPWDByCSDialog";

    public FindPWDByCSDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // Any orientation other than portrait, including undefined, falls through to the landscape
        // layout.
        int stateO = DeviceState.getOrientation(mContext);
        if (stateO == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            return R.layout.layout_find_pwd_bycs_protrait_dialog;
        }
        return R.layout.layout_find_pwd_bycs_dialog;
    }

    @Override
    public void initView(View rooView) {
        MineLeftLayout leftLayout = (MineLeftLayout) rooView.findViewById(R.id.rl_mine_left_layout);
        ScoreTopBarLayout topBarLayout = leftLayout.getTopBarLayout();
        topBarLayout.setTitleAndAction("找回密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ScoreTopBarLayout barLayout = ((ScoreTopBarLayout)rooView.findViewById(R.id.top_back));
        // The empty title leaves this bar as only a back control.
        barLayout.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ib_close = (Button) rooView.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The profile is read each time the dialog is shown, so the panel reflects the currently
        // stored user.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                // Without a stored profile the panel keeps whatever the layout defines.
                if (ucUserInfo == null) {
                    return;
                }
                String nickname = ucUserInfo.getNickName();
                String userId = null;
                String headPortraitUrl = ucUserInfo.getHeadPortrait();
                // All three fields are set only when a nickname exists. An avatar or ID alone is
                // never shown.
                if (!TextUtils.isEmpty(nickname)) {
                    leftLayout.setTvNickname(nickname);
                    leftLayout.setIvUserIcon(headPortraitUrl);
                    userId = InitInfo.getXyCloudUsername(mContext);
                    // A user ID of "abc" is shown as "ID:  abc", with two spaces after the colon.
                    leftLayout.setTvUserId(String.format("ID:  %s", userId));
                }
            }
        });

    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches FastLoginDialog: back dismisses the dialog on key down and still passes the
        // event to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
