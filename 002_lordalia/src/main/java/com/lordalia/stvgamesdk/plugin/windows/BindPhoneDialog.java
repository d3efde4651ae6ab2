/*
 * Shows a dialog where the user binds a phone number to the current account. The user types a
 * number and asks for an SMS code through Api.getPhoneCode with purpose "bind". Then the number
 * and code are sent through Api.phoneBind with the logged-in user's cloud username. Each result
 * flag from the server maps to a toast, and only success closes the dialog. On devices that
 * DensityUtil does not treat as phones, the two input fields are restyled as they gain or lose
 * focus.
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
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.TimeButton;

import java.util.LinkedHashMap;

public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Log tag, used only when the code request fails.
     */
    private static final String TAG = "BindPhoneDialog";
    private PercentRelativeLayout rl_bind_phone;//绑定手机界面
    private EditText et_phone;//手机号
    private EditText et_smscode;//验证码
    private Button btn_ok;//确认绑定
    private TextView tv_title;
    private TimeButton btn_re_getcode;//重新获取验证码
    private static LinkedHashMap<String, String> ctHashMap = new LinkedHashMap<>();

    public BindPhoneDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_bind_phone_dialog;
    }

    @Override
    public void initView(View rooView) {
        rl_bind_phone = (PercentRelativeLayout) rooView.findViewById(R.id.rl_bind_phone);
        et_phone = (EditText) rooView.findViewById(R.id.et_phone);
        // Both fields share one listener type; it does nothing on phone devices and otherwise
        // calls setEditViewStyle with the field's focus state.
        et_phone.setOnFocusChangeListener(new MyOnFouceListener());
        et_smscode = (EditText) rooView.findViewById(R.id.et_smscode);
        et_smscode.setOnFocusChangeListener(new MyOnFouceListener());
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        btn_re_getcode = (TimeButton) rooView.findViewById(R.id.btn_re_getcode);
        btn_re_getcode.setOnClickListener(this);
        tv_title = (TextView) rooView.findViewById(R.id.tv_title);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only btn_ok and btn_re_getcode register this listener, so other ids fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.btn_ok:
                bindPhone();
                break;

            case R.id.btn_re_getcode:
                getPhCode();
                break;
        }
    }

    /**
     * Sends the code request for the trimmed phone text. An empty field returns at once with no
     * toast and no countdown. The button's count flag is set to true before the request and back
     * to false in every callback path.
     */
    private void getPhCode() {
        String phoneStr = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) return;
        btn_re_getcode.setBegainCount(true);
        Api.getPhoneCode(Launcher.mAppName, phoneStr, "bind", new Api.ApiCallback() {
            @Override
            public void onResponse(Object str) {
                BaseResult baseResult = GsonUtil.parseJsonToBean((String) str, BaseResult.class);
                // The flag is matched case-sensitively here, while bindPhone matches "success"
                // ignoring case.
                if (baseResult != null && baseResult.getFlag().equals("success")) {
                    // On non-phone devices, focus moves to the code field so the user can go
                    // straight on to typing the code.
                    if (!DensityUtil.isPhone(mContext)) {
                        et_smscode.requestFocus();
                    }
                    btn_re_getcode.setBegainCount(false);
                } else {
                    String flag = baseResult != null ? baseResult.getFlag() : null;
                    btn_re_getcode.setBegainCount(false);
                    ToastUtil.show(mContext, "验证码获取失败");
                }
            }

            @Override
            public void onError(Exception e) {
                LOG.i(TAG, "getPhoneCode onError:" + e.getMessage());
                btn_re_getcode.setBegainCount(false);
                ToastUtil.show(mContext, "网络异常,请稍后重试~");
            }
        });
    }

    /**
     * Builds and sends the bind request. The account name comes from the current UserLogin's
     * InitInfo, so a login with init info must already exist, or these chained calls throw. Both
     * fields are trimmed and must be non-empty before any network call.
     */
    private void bindPhone() {
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        InitInfo initInfo = userLogin.getInitInfo();
        String xyAccountName = initInfo.getXyCloudUserName();
        String xyAccountPwd = initInfo.getUserNickName();
        String phoneStr = et_phone.getText().toString().trim();
        String codeStr = et_smscode.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(codeStr)) {
            ToastUtil.show(mContext, "手机号和验证码不能为空");
            return;
        }
        LOG.i("renbj", "xyAccountName:" + xyAccountName);
        // The app name comes from Utils, not from Launcher.mAppName as in getPhCode, and the last
        // two parameters are sent as empty strings.
        Api.phoneBind(xyAccountName, Utils.getAPPName(mContext), phoneStr, codeStr, "", "", new JsonCallback<BaseResult>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, "网络异常,请稍后重试~");
            }

            @Override
            public void onResponse(BaseResult response) {
                // A null response does nothing, and the dialog stays open.
                if (response != null) {
                    String flag = response.getFlag();
                    // Flags map to messages: "407" means already registered, "402" an expired
                    // code, "403" a wrong code, "408" already bound. Any other flag shows nothing
                    // and leaves the dialog open, so the user can correct the input and retry.
                    if (flag.equalsIgnoreCase("success")) {
                        ToastUtil.show(mContext, "绑定成功");
                        dismiss();
                    } else if (flag.equals("407")) {
                        ToastUtil.show(mContext, "该手机号已经被注册");
                    } else if (flag.equalsIgnoreCase("402")) {
                        ToastUtil.show(mContext, "验证码失效");
                    } else if (flag.equalsIgnoreCase("403")) {
                        ToastUtil.show(mContext, "验证码错误");
                    } else if (flag.equalsIgnoreCase("408")) {
                        ToastUtil.show(mContext, "该手机号已经被绑定");
                    }
                }
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // A fully transparent background colour for BaseDialog.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses on key down, and the event is still passed to super afterwards.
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Restyles only the two input fields; focus changes on any other view are ignored.
     */
    class MyOnFouceListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean focusChange) {
            if (DensityUtil.isPhone(mContext))
                return;
            EditText editText = null;
            if (view instanceof EditText) {
                editText = (EditText) view;
            }
            if (editText != null) {
                switch (view.getId()) {
                    case R.id.et_phone:
                    case R.id.et_smscode:
                        setEditViewStyle(editText, focusChange);
                        break;
                }
            }
        }
    }
}
