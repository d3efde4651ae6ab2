/*
 * Lets the user type a new nickname and send it to the server. On show, the edit box is prefilled
 * with the stored nickname with the cursor at its end, and the side panel shows that nickname and
 * avatar. submit trims the input and rejects empty or overlong names with a toast; otherwise it
 * sends the name. On success it asks the static UserCenterDialog instance to refetch and closes
 * this dialog. The layout is chosen by screen orientation.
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
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.minemoudle.MineLeftLayout;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.StringLength;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;

/**
 * 修改昵称
 */
public class UserChangeNickNameDialog extends BaseDialog {
    private EditText et_nick_name;
    private Button btn_cancle;
    private Button btn_ok;
    private MineLeftLayout mineLayout;
    private int radii;

    public UserChangeNickNameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return DeviceState.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_uc_change_nick_n_protrait : R.layout.layout_uc_change_nick_n;
    }

    @Override
    public void initView(View rooView) {
        // One percent of baseRealScreenSize[0]: 1080 * 0.01 = 10.8, truncated to 10.
        radii = (int) (baseRealScreenSize[0] * 0.01f);
        et_nick_name = (EditText) rooView.findViewById(R.id.et_nick_name);
        btn_cancle = (Button) rooView.findViewById(R.id.btn_cancle);
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mineLayout = (MineLeftLayout) rooView.findViewById(R.id.rl_mine_left_layout);
        ScoreTopBarLayout top_layout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_back);
        top_layout.setTitleAndAction("修改昵称", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                if (ucUserInfo != null) {
                    // Everything here, the avatar included, is filled only when a non-empty
                    // nickname is stored.
                    if (!TextUtils.isEmpty(ucUserInfo.getNickName())) {
                        et_nick_name.setText(ucUserInfo.getNickName());
                        // Puts the cursor after the last character so typing continues the
                        // existing name.
                        et_nick_name.setSelection(ucUserInfo.getNickName().length());
                        mineLayout.setTvNickname(ucUserInfo.getNickName());
                        mineLayout.setIvUserIcon(ucUserInfo.getHeadPortrait());
                    }
                }
            }
        });
        // The ID is set once when the view is built, not on every show.
        String xyCloudUsername = InitInfo.getXyCloudUsername(mContext);
        mineLayout.setTvUserId(String.format("ID:  %s", xyCloudUsername));
        mineLayout.getTopBarLayout().setTitleAndAction("修改昵称", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void submit() {
        // Trimming first means input of only spaces counts as empty.
        String nick_name = et_nick_name.getText().toString().trim();
        if (TextUtils.isEmpty(nick_name)) {
            ToastUtil.show(mContext, "昵称不能为空");
        } else if (StringLength.getLength(nick_name) > 8) {
            ToastUtil.show(mContext, "请输入8个汉字以内的昵称");
        } else {
            // The empty second argument leaves the icon unchanged; the icon dialog sends the
            // arguments the other way round.
            Api.ucUpdateUserInfo(mContext, nick_name, "", new JsonCallback<String>() {
                @Override
                public void onError(Exception e) {
                    // On failure the dialog stays open with the typed text intact, so the user can
                    // retry.
                    ToastUtil.show(mContext, "修改昵称失败，请稍后重试");
                }

                @Override
                public void onResponse(String response) {
                    // UserCenterDialog.userCenterDialog must be non-null here; the dialog closes
                    // only after the server accepts the name.
                    UserCenterDialog.userCenterDialog.getServerInfo();
                    dismiss();
                }
            });
        }
    }
}
