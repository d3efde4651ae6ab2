/*
 * Account registration screen: the constructor inflates the layout and routes both the register
 * button and the login link to this class's onClick. doRegister checks connectivity and the typed
 * account and passwords, shows the optional dialog's loading view, and sends the app name,
 * account, MD5 password and VMacNum through Api.xyRegister. On a "success" flag it passes the
 * account and hash to the OnRegisterCompleted listener, submits any typed invitation code for the
 * returned xyAccount, and finishes. Other known flags map to toasts. The dialog's loading view is
 * hidden on every response, on error and on the back key.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.AddInvitationCode;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.RegisterResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏的注册界面
 */

public class YAccountRegisterLayout extends BaseFragmentLayout implements View.OnClickListener {
    private EditText etYAccountNumber;
    private EditText etYAccountPassword;
    private EditText etYAccountPasswordAgain;
    private EditText et_invitation_code;
    private Context mContext;
    /**
     * Optional host dialog; it is null when only the one-argument constructor is used, so every
     * use is null-checked.
     */
    private BaseDialog dialog;
    /**
     * Set through setRegisterCompleted; it stays null unless a caller registers one.
     */
    private OnRegisterCompleted registerCompleted;

    /**
     * Builds the view at once, so the layout is ready as soon as it is constructed.
     */
    public YAccountRegisterLayout(Context context) {
        super(context);
        mContext = context;
        View view = View.inflate(getContext(), R.layout.layout_register_y_account, null);
        addView(view);
        initView(view);

    }

    /**
     * The dialog is stored after initView runs, which works because it is only read later in
     * click, key and network callbacks.
     */
    public YAccountRegisterLayout(Context context, BaseDialog dialog, boolean tag) {
        this(context);
        this.dialog = dialog;
    }


    private void initView(View view) {
        etYAccountNumber = (EditText) view.findViewById(R.id.et_register_y_account);
        etYAccountPassword = (EditText) view.findViewById(R.id.et_register_y_account_password);
        etYAccountPasswordAgain = (EditText) view.findViewById(R.id.et_register_y_account_password_again);
        et_invitation_code = (EditText) view.findViewById(R.id.et_invitation_code);


        Button btuLoginYAccount = (Button) view.findViewById(R.id.btu_register_y_account);
        TextView tvAccountLogin = (TextView) view.findViewById(R.id.tv_y_account_login);
        // The login link and the register button share onClick, which tells them apart by view id.
        tvAccountLogin.setOnClickListener(this);

        ScoreTopBarLayout ivBack = (ScoreTopBarLayout) view.findViewById(R.id.tv_register_y_account_tips);
        ivBack.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btuLoginYAccount.setOnClickListener(this);

        etYAccountNumber.requestFocus();
    }

    public YAccountRegisterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YAccountRegisterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onClick(View v) {
        // The login link just closes this screen, returning to whatever layout opened it.
        switch (v.getId()) {
            case R.id.btu_register_y_account:
                doRegister();
                break;
            case R.id.tv_y_account_login:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The loading view is hidden first in case a register request is still pending, then the
        // screen closes.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (dialog != null) {
                        dialog.hideLoadingView();
                    }
                    finish();
                    return true;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private void doRegister() {
        // Connectivity is checked before any input is read, so offline taps only show the network
        // toast.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络");
        } else {
            final String account = etYAccountNumber.getText().toString().trim();
            final String pwd = etYAccountPassword.getText().toString().trim();
            String password = etYAccountPasswordAgain.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(mContext, "账号不能为空");
                return;
            }

            // This blocks only when both fields are empty. With pwd "abc123" and an empty
            // confirmation, the check falls through and the equality test below rejects it.
            if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(password)) {
                ToastUtil.show(mContext, "密码不能为空");
                return;
            }
            // The account must pass Util.isAccountLegal; the toast describes the rule as 6-20
            // digits or letters.
            if (!Util.isAccountLegal(account)) {
                ToastUtil.show(mContext, " 请输入6-20位数字或字母");
                return;
            }
            // This rejects only when both entries fail. If either passes, the equality test that
            // follows forces the other to be the same string.
            if (!Util.isPWDLegal(pwd) && !Util.isPWDLegal(password)) {
                ToastUtil.show(mContext, " 请输入6-16位数字或字母");
                return;
            }
            if (!password.equals(pwd)) {
                ToastUtil.show(mContext, "两次密码不一致，请重新输入");
                return;
            }
            if (dialog != null) {
                dialog.showLoadingView();
            }
            // The hash is computed once and reused for the request and for the listener callback.
            final String pwdmd5 = Util.md5(pwd);
            InitInfo initInfo = Launcher.getInstance().getInitInfo();
            // VMacNum comes from the Launcher's InitInfo and is sent as a string.
            Api.xyRegister(Launcher.mAppName, account, pwdmd5, "" + initInfo.getVMacNum(), new Api.ApiCallback<RegisterResult>() {
                @Override
                public void onError(Exception e) {
                    if (dialog != null) {
                        dialog.hideLoadingView();
                    }
                    e.printStackTrace();
                    ToastUtil.show(mContext, "未知错误");
                }

                @Override
                public void onResponse(RegisterResult response) {
                    if (dialog != null) {
                        dialog.hideLoadingView();
                    }
                    // A null flag, or a flag not listed below, produces no message.
                    if (response.getFlag() != null) {
                        switch (response.getFlag()) {
                            case "success":
                                ToastUtil.show(mContext, "注册成功");
                                if (registerCompleted != null) {
                                    // The listener receives the MD5 hash, not the typed password.
                                    registerCompleted.onRegisterCompleted(account, pwdmd5);
                                }

                                // The invitation record uses the account identifier returned by
                                // the server, not the typed account name.
                                doAddInvitationCode(response.getXyAccount());
                                finish();
                                break;
                            // Codes 1004 and 1007 both report that the account already exists.
                            case "1004":
                            case "1007":
                                ToastUtil.show(mContext, "账号已存在，请重新输入");
                                break;
                            case "1005":
                                ToastUtil.show(mContext, "应用名称错误");
                                break;
                            case "1006":
                            case "1009":
                                ToastUtil.show(mContext, "注册失败");
                                break;
                            case "1001":
                                ToastUtil.show(mContext, "参数错误");
                                break;
                            case "1008":
                                ToastUtil.show(mContext, "未知错误");
                                break;
                        }
                    }
                }
            });
        }
    }

    private void doAddInvitationCode(String xyAccount) {
        // The invitation code is optional, and its outcome is only logged, never shown to the
        // user.
        String invitation = et_invitation_code.getText().toString().trim();
        if (!TextUtils.isEmpty(invitation)) {
            Map<String, String> params = new HashMap<>();
            params.put("xyAccount", xyAccount);
            params.put("userInvitationCode", invitation);
            Api.addUserInvitationRecord(params, new JsonCallback<AddInvitationCode>() {
                @Override
                public void onError(Exception e) {
                    Log.i("AccountRegister", "添加邀请码未知错误");
                }

                @Override
                public void onResponse(AddInvitationCode response) {
                    Log.i("AccountRegister", "添加邀请码");
                }
            });
        } else {
            Log.i("AccountRegister", "邀请码未填写");
        }
    }

    public void setRegisterCompleted(OnRegisterCompleted registerCompleted) {
        this.registerCompleted = registerCompleted;
    }

    /**
     * Implemented by whoever opens this screen, to receive the new account and its password hash
     * after a successful registration.
     */
    public interface OnRegisterCompleted {
        void onRegisterCompleted(String account, String pwdmd5);
    }
}
