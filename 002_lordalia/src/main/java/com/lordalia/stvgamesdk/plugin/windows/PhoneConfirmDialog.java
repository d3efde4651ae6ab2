/*
 * Checks an SMS code sent to the phone already bound to the account, as the first step of either
 * rebinding the phone or changing the password. The caller sets lastPhone and currentType before
 * showing the dialog. On show, the dialog displays a masked form of the number along with the
 * cached user's nickname, avatar and ID. The get-code button requests a code for that number, and
 * the next button sends the typed code for checking. When the server accepts the code, the dialog
 * opens the next step, either UserReBindDialog or UserRePWDDialog depending on currentType, hands
 * it the phone and code, and dismisses itself.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.minemoudle.MineLeftLayout;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.PhoneFormatCheckUtils;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.TimeButton;

public class PhoneConfirmDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "PhoneConfirmDialog";
    private UserReBindDialog userReBindDialog;//替换手机号----下一步
    private UserRePWDDialog rePWDDialog;//更换密码----下一步
    public static final int TYPE_CONFIRM_PWD = 0;
    public static final int TYPE_CONFIRM_PHONE = 1;
    /**
     * Selects the next step: TYPE_CONFIRM_PHONE opens the rebind dialog, and any other value,
     * including TYPE_CONFIRM_PWD, opens the password dialog.
     */
    private int currentType;
    private MineLeftLayout leftLayout;
    private TimeButton bt_getCode;
    private TextView tvPhoneNumber;
    private EditText et_code;
    private Button bt_next;
    /**
     * The bound number supplied by the caller. It is masked for the prompt, used to request and
     * check the code, and passed on to the next dialog.
     */
    private String lastPhone;
    /**
     * The trimmed code last submitted with the next button. It is forwarded to the next dialog so
     * that step can prove the verification.
     */
    private String lastPhCode;
    private int screenWidth;

    public PhoneConfirmDialog(@NonNull Context context) {
        super(context);
        screenWidth = DisplayHelper.getRealScreenSize(context)[0];
    }

    @Override
    public int getLayout() {
        return DeviceState.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? R.layout.layout_confirm_phone_dialog_portrait : R.layout.layout_confirm_phone_dialog;
    }

    @Override
    public void initView(View rooView) {
        leftLayout = (MineLeftLayout) rooView.findViewById(R.id.ll_left_mine);
        bt_getCode = (TimeButton) rooView.findViewById(R.id.bt_getCode);
        tvPhoneNumber = (TextView) rooView.findViewById(R.id.tv_phone_dec);
        et_code = (EditText) rooView.findViewById(R.id.et_code);
        bt_next = (Button) rooView.findViewById(R.id.bt_next);
        bt_getCode.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        ScoreTopBarLayout topBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_back);
        topBarLayout.setTitleAndAction("验证码校验", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both title bars only dismiss the dialog, so leaving this way opens no next step.
        leftLayout.getTopBarLayout().setTitleAndAction("验证码校验", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The prompt is built at show time from lastPhone, so setLastPhone has to be called before
        // show for the masked number to appear.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                String str = StringUtils.getStarString3(lastPhone, 3, 4);
                tvPhoneNumber.setText(String.format("当前账号已绑定 %s, 点击获取验证码", str));
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                // Profile details are filled in only when a cached user with a non-empty nickname
                // exists; otherwise the left panel keeps its layout defaults.
                if (ucUserInfo != null && !TextUtils.isEmpty(ucUserInfo.getNickName())) {
                    leftLayout.setTvNickname(ucUserInfo.getNickName());
                    leftLayout.setIvUserIcon(ucUserInfo.getHeadPortrait());
                    String xyCloudUsername = InitInfo.getXyCloudUsername(mContext);
                    leftLayout.setTvUserId(String.format("ID:  %s", xyCloudUsername));
                }
            }
        });
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    public String getLastPhone() {
        return lastPhone;
    }

    public void setLastPhone(String lastPhone) {
        this.lastPhone = lastPhone;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key dismisses on ACTION_DOWN, and the event is still passed to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_getCode:
                getCode(lastPhone);
                break;
            case R.id.bt_next:
                // The code is trimmed before the check, so input of only spaces counts as empty
                // and is rejected.
                lastPhCode = et_code.getText().toString().trim();
                checkSMSCode(lastPhone, lastPhCode);
                break;
        }
    }

    private void showNextDialog() {
        if (getCurrentType() == TYPE_CONFIRM_PHONE) {
            // Any previous next-step dialog from this instance is dismissed and dropped before a
            // fresh one is built, so two are never left open.
            if (userReBindDialog != null) {
                if (userReBindDialog.isShowing()) {
                    userReBindDialog.dismiss();
                }
                userReBindDialog = null;
            }
            userReBindDialog = new UserReBindDialog(mContext);
            // Both next-step dialogs receive type 1 together with the verified phone and code.
            userReBindDialog.setCurrentType(1);
            userReBindDialog.setLastPhoneNumber(lastPhone);
            userReBindDialog.setLastPhoneCode(lastPhCode);
            userReBindDialog.show();
        } else {
            if (rePWDDialog != null) {
                if (rePWDDialog.isShowing()) {
                    rePWDDialog.dismiss();
                }
                rePWDDialog = null;
            }
            rePWDDialog = new UserRePWDDialog(mContext);
            rePWDDialog.setCurrentType(1);
            rePWDDialog.setPhoneNumberAndCode(lastPhone, lastPhCode);
            rePWDDialog.show();
        }
        // This dialog closes only after the next step is shown, so there is no gap with neither
        // dialog on screen.
        dismiss();
    }


    private void getCode(String phnumber) {
        // A request is sent only for a non-empty number that passes the format check; otherwise
        // only a toast appears and the countdown never starts.
        if (!TextUtils.isEmpty(phnumber) && PhoneFormatCheckUtils.isPhoneLegal(phnumber)) {
            // Starts the countdown button before the network call and switches it back off in both
            // callbacks.
            bt_getCode.setBegainCount(true);
            Api.getPhoneCode(Launcher.mAppName, phnumber, "bind", new Api.ApiCallback() {
                @Override
                public void onError(Exception e) {
                    bt_getCode.setBegainCount(false);
                    ToastUtil.show(mContext, "网络异常,请稍后重试~");
                }

                @Override
                public void onResponse(Object response) {
                    bt_getCode.setBegainCount(false);
                    BaseResult baseResult = GsonUtil.parseJsonToBean((String) response, BaseResult.class);
                    // The flag must equal "success" exactly here, whereas the code check below
                    // also accepts "200" and ignores case.
                    if (baseResult != null && baseResult.getFlag().equals("success")) {
                        et_code.setFocusable(true);
                        et_code.requestFocus();
                    } else {
                        ToastUtil.show(mContext, "验证码获取失败");
                    }
                }
            });
        } else {
            ToastUtil.getInstance(mContext).makeText("服务器繁忙...");
        }
    }


    /**
     * 校验验证码是否正确
     */
    private void checkSMSCode(String phNumber, String phCode) {
        // An empty code is rejected locally with a toast and never reaches the server.
        if (TextUtils.isEmpty(lastPhCode)) {
            ToastUtil.show(mContext, "短信验证码不能为空");
        } else {
            Api.checkSmsCode(phNumber, Launcher.mAppName, phCode, new JsonCallback<BaseResult>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.show(mContext, "网络异常,请稍后重试~");
                }

                @Override
                public void onResponse(BaseResult response) {
                    // A null response shows nothing, leaving the user on this dialog with no
                    // message.
                    if (response != null) {
                        String flag = response.getFlag();
                        // Either "success" or "200", in any letter case, counts as a valid code
                        // and moves on to the next step.
                        if (flag.equalsIgnoreCase("success") || flag.equalsIgnoreCase("200")) {
                            showNextDialog();
                        } else {
                            ToastUtil.show(mContext, "验证码错误");
                        }
                    }
                }
            });

        }
    }

}
