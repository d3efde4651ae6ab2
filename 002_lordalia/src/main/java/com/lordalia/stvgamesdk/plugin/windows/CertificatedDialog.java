/*
 * Shows the account's real-name verification status, using a portrait or landscape layout based on
 * the orientation when the layout is requested. The caller passes the real name and ID number
 * through the setters before showing the dialog. The show listener copies them into the views.
 * When cached UCUserInfo has a nickname, the left panel and the description line are also filled
 * with that nickname, the avatar and the cloud username. Both title bars close the dialog.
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
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.minemoudle.MineLeftLayout;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;

public class CertificatedDialog extends BaseDialog {


    private static final String TAG = "CertificatedDialog";
    private TextView btn_name;
    private TextView btn_ID;
    private MineLeftLayout leftLayout;
    private String realName;//真实姓名
    private String userName;//昵称
    private String ID;//身份信息
    private TextView tv_bind_dec;//账号实名说明文字


    /**
     * realName and ID are read only inside the show listener, so setting them after the dialog is
     * visible has no effect until it is shown again.
     */
    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public CertificatedDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // Orientation is read from DeviceState each time the layout is requested, so the choice
        // follows the orientation at that moment.
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_certificated_dialog_portrait : R.layout.layout_certificated_dialog;
    }

    @Override
    public void initView(View rooView) {
        tv_bind_dec = (TextView) rooView.findViewById(R.id.tv_bind_dec);
        btn_name = (TextView) rooView.findViewById(R.id.btn_name);
        btn_ID = (TextView) rooView.findViewById(R.id.btn_ID);
        leftLayout = (MineLeftLayout) rooView.findViewById(R.id.rl_mine_left_layout);
        // The left panel's top bar and the separate top_back bar get the same title, and either
        // one's action dismisses the dialog.
        leftLayout.getTopBarLayout().setTitleAndAction("实名认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ScoreTopBarLayout topBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_back);
        topBarLayout.setTitleAndAction("实名认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                btn_name.setText(realName);
                btn_ID.setText(ID);
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                // Without cached user info or with an empty nickname, the left panel and the
                // description keep whatever the layout gives them.
                if (ucUserInfo != null && !TextUtils.isEmpty(ucUserInfo.getNickName())) {
                    leftLayout.setTvNickname(ucUserInfo.getNickName());
                    leftLayout.setIvUserIcon(ucUserInfo.getHeadPortrait());
                    String xyCloudUserName = InitInfo.getXyCloudUsername(mContext);
                    // The username is read from InitInfo, not from ucUserInfo; for example, "abc"
                    // gives "ID:  abc", with two spaces after the colon.
                    leftLayout.setTvUserId(String.format("ID:  %s", xyCloudUserName));
                    tv_bind_dec.setText(String.format("您的账号（%s）已实名制", xyCloudUserName));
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
        // Back dismisses on key down, and the event still reaches super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
                default:
                    break;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

}
