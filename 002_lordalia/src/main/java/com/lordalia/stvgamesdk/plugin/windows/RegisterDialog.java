/*
 * Shows a registration form for an account and password, checks the input locally, and submits it
 * through Api.xyRegister. getLayout supplies the layout resource and initView wires the views,
 * styles them and sets the button, focus and show handlers. doRegister runs the checks, shows a
 * loading view and sends the password hash. When the server flag is "success", it hands the
 * account and that same hash to the RegisterListener and closes. On non-phone devices, a shared
 * focus listener restyles the two fields as focus moves, and the close button is hidden.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.RegisterResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

/**
 * 注册账号
 */
public class RegisterDialog extends BaseDialog  {
    private static final String TAG = "RegisterDialog";

    private PercentRelativeLayout rl_root;
    private EditText et_account;
    private EditText et_pwd;
    private Button bt_ok;
    /**
     * Set as the tag on both edit fields, so other code can find the input views by tag.
     */
    public static final String TAG_EDIT_TEXT = "tag_edit";
    private EditText mCurrentFocus;
    /**
     * One listener instance is shared by both fields, and it reads which field changed from the
     * view id.
     */
    private MyOnFouceListener myFocusListener;
    //提交结果的监听
    private RegisterListener registerListener;

    private Button ib_close;

    public RegisterDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_register_dialog;
    }

    @Override
    public void initView(View rooView) {
        // Created before it is attached to the fields below, otherwise they would get a null
        // listener.
        myFocusListener = new MyOnFouceListener();
        rl_root = (PercentRelativeLayout) rooView.findViewById(R.id.rl_root);
        et_account = (EditText) rooView.findViewById(R.id.et_account);
        et_pwd = (EditText) rooView.findViewById(R.id.et_pwd);
        bt_ok = (Button) rooView.findViewById(R.id.btn_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRegister();

            }
        });

        et_account.setTag(TAG_EDIT_TEXT);
        et_pwd.setTag(TAG_EDIT_TEXT);

        et_account.setOnFocusChangeListener(myFocusListener);
        et_pwd.setOnFocusChangeListener(myFocusListener);
        // Corner radius is 1% of the first entry of baseRealScreenSize, truncated by the int cast:
        // 1920 gives 19.2, so 19.
        int radii = (int) (baseRealScreenSize[0] * 0.01f);
        // The root and both fields use the same radius, so their corners match.
        rl_root.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#e6282834"), 1, Color.parseColor("#58585b")));
        et_account.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#3358585b"), 1, Color.parseColor("#33ffffff")));
        et_pwd.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#3358585b"), 1, Color.parseColor("#33ffffff")));

        ib_close = (Button) rooView.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RegisterDialog.this.dismiss();
            }
        });
        // Runs on every show: phones get a visible close button, while other devices get
        // INVISIBLE, which keeps its layout space.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                if (DensityUtil.isPhone(mContext)) {
                    ib_close.setVisibility(View.VISIBLE);
                } else {
                    ib_close.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Checks run in order (network, empty account, empty password, account format, password
     * format), and the first failure shows a toast and returns before any request is made. Input
     * is trimmed first, so "   " counts as empty.
     */
    private void doRegister() {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络");
            return;
        }

        final String account = et_account.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(mContext, "账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(mContext, "密码不能为空");
            return;
        }

        //6~20个字符(字母+数字),返回false表示不合法
        if (!Util.isAccountLegal(account)) {
            ToastUtil.show(mContext, " 请输入6-20位数字或字母");
            return;
        }
        //6~16个字符(字母+数字),返回false表示不合法
        if (!Util.isPWDLegal(pwd)) {
            ToastUtil.show(mContext, " 请输入6-16位数字或字母");
            return;
        }

        // Only reached after every check passes, and both callbacks below hide it again.
        showLoadingView();
        // Hashed once and kept final, so the server and the listener get the identical value.
        final String pwdmd5 = Util.md5(pwd);

        InitInfo initInfo = Launcher.getInstance().getInitInfo();
        // The VMac number is turned into a string by concatenating it with "".
        Api.xyRegister(Launcher.mAppName, account, pwdmd5, initInfo.getVMacNum() + "", new Api.ApiCallback<RegisterResult>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                hideLoadingView();
                ToastUtil.show(mContext, "未知错误");
            }

            @Override
            public void onResponse(RegisterResult response) {
                hideLoadingView();
                // A null flag, or any flag not listed below, only hides the loading view. Only
                // "success" notifies the listener and dismisses the dialog.
                if (response.getFlag() != null) {
                    switch (response.getFlag()) {
                        case "1001":
                            ToastUtil.show(mContext, "参数错误");
                            break;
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
                        case "1008":
                            ToastUtil.show(mContext, "未知错误");
                            break;
                        case "success":
                            ToastUtil.show(mContext, "注册成功");
                            // setRegisterListener must have been called before a registration can
                            // succeed, because the listener is dereferenced here.
                            registerListener.onRegisterCompeled(account, pwdmd5);
                            dismiss();
                            break;
                    }
                }

            }
        });
    }


    @Override
    public int getBackGroundColor() {
        // Alpha 00 makes the dialog window background fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses on key down, and the event is still passed to super.
        if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
            this.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Receives the trimmed account and the password hash, not the plain password.
     */
    public interface RegisterListener {
        void onRegisterCompeled(String account, String pwdMd5);
    }

    public RegisterListener getRegisterListener() {
        return registerListener;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    /**
     * Acts only on non-phone devices, and ignores views that are not EditText. The et_account case
     * has no break and falls through into et_pwd, so both fields get setEditViewStyle with the new
     * focus state.
     */
    class MyOnFouceListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus) {
            if (!DensityUtil.isPhone(mContext)) {
                EditText et = null;
                if (v instanceof EditText) {
                    et = (EditText) v;
                }
                if (et == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.et_account:

                    case R.id.et_pwd:
                        setEditViewStyle(et, hasFocus);
                        break;
                }

            }
        }

    }

}
