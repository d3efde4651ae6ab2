/*
 * Screen in password recovery that shows the bound phone number, requests an SMS code and checks
 * what the user types. setNumber must be called after construction, since it stores the account
 * and phone and only then inflates and wires the view. A tap on the code button calls getPhCode,
 * which starts the countdown on success. The OK button calls checkSMSCode, which on a good code
 * opens RetrievePasswordStep4Layout with the account, phone and code. The top bar's back action
 * and the back key both finish the screen.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.CountDownButton;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class RetrievePasswordByPhoneLayout extends BaseFragmentLayout implements View.OnClickListener {

    private static final String TAG = "RetrievePasswordByPhoneLayout";
    private String phone;
    private String account;
    private EditText etVerifyCode;
    private CountDownButton getVerify;
    /**
     * Assigned only in the one-argument constructor, after the chained constructors return; every
     * toast and the step-four screen are built from it.
     */
    private Context mContext;

    public void setNumber(String account, String phone) {
        this.account = account;
        this.phone = phone;
        View view = View.inflate(getContext(), R.layout.layout_retrieve_password_by_phone, null);
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        String str = StringUtils.getStarString3(phone, 3, 4);
        ScoreTopBarLayout back = view.findViewById(R.id.tv_login_by_phone_tips);
        TextView tvTips = view.findViewById(R.id.tv_retrieve_password_by_phone_tips);
        Button btuOk = view.findViewById(R.id.btu_ok);
        getVerify = view.findViewById(R.id.tv_retrieve_password_get_verify_code);
        etVerifyCode = view.findViewById(R.id.et_verify_code);
        // 1000 * 60 gives 60000, handed to the button's init here, before getPhCode can call
        // start().
        getVerify.init(1000 * 60);
        getVerify.setOnClickListener(this);
        btuOk.setOnClickListener(this);
        // In English the tip reads: Your account is bound to %s, tap to get the verification code.
        // The %s is filled by getStarString3(phone, 3, 4).
        tvTips.setText(String.format("您的账号已绑定：%s，点击获取验证码", str));
        back.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public RetrievePasswordByPhoneLayout(Context context) {
        this(context, null);
        mContext = context;
    }

    public RetrievePasswordByPhoneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RetrievePasswordByPhoneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btu_ok:
                checkSMSCode();
                break;
            case R.id.tv_retrieve_password_get_verify_code:
                getPhCode();
                break;
            default:
                break;
        }
    }

    private void getPhCode() {
        // The guard tests account, but the request sends phone; with an empty account no request
        // is made and nothing is shown.
        if (!TextUtils.isEmpty(account)) {
            Api.getPhoneCode(Launcher.mAppName, phone, "reset", new Api.ApiCallback() {

                @Override
                public void onError(Exception e) {
                    LOG.i(TAG, "getPhoneCode onError:" + e.getMessage());
                    ToastUtil.show(mContext, "网络异常,请稍后重试!");
                }

                @Override
                public void onResponse(Object response) {
                    // This callback receives the reply as a raw String and parses it into
                    // BaseResult itself; only a flag of exactly success, case-sensitive, starts
                    // the countdown.
                    String mResultDatar = (String) response;
                    BaseResult baseResult = GsonUtil.parseJsonToBean(mResultDatar, BaseResult.class);
                    if (baseResult != null && baseResult.getFlag().equals("success")) {
                        // When isPhone reports false, focus moves to the code field so the user
                        // can type the code without first navigating to it.
                        if (!DensityUtil.isPhone(mContext)) {
                            etVerifyCode.requestFocus();
                        }
                        getVerify.start();
                    } else {
                        if (baseResult != null) {
                            baseResult.getFlag();
                        }
                        ToastUtil.show(mContext, "验证码获取失败");
                    }
                }
            });
        }
    }


    private void checkSMSCode() {
        // Trimming first means a code made only of spaces counts as empty and is rejected without
        // a request.
        final String smsCode = etVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(mContext, "短信验证码不能为空");
        } else {
            Api.checkSmsCode(account, Launcher.mAppName, smsCode, new JsonCallback<BaseResult>() {

                @Override
                public void onError(Exception e) {
                    ToastUtil.show(mContext, "网络异常,请稍后重试~");
                }

                @Override
                public void onResponse(BaseResult response) {
                    if (response != null) {
                        String flag = response.getFlag();
                        // Unlike getPhCode, this accepts success or 200 in any letter case, so a
                        // flag of SUCCESS also opens step four; a null response is ignored without
                        // a toast.
                        if (flag.equalsIgnoreCase("success") || flag.equalsIgnoreCase("200")) {
                            RetrievePasswordStep4Layout step4Layout = new RetrievePasswordStep4Layout(mContext);
                            step4Layout.initData(account, phone, smsCode);
                            show(step4Layout);
                        } else {
                            ToastUtil.show(mContext, "验证码错误");
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of the back key finishes the screen and is consumed; the matching
        // key-up and every other key go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
