/*
 * Portrait dialog for logging in with a phone number and an SMS code. initView wires the buttons
 * and text watchers, then initDate restores the most recently used number from a locally saved
 * LRULinkedHashMap. Each map key is a phone number and each value has the form password_x. The
 * restored number is shown in 3-4-4 form, and the code field is masked with dots when a password
 * was saved. Requesting a code clears the code field, and after the presenter's getVerifySuccess
 * the button starts a 60-second countdown. Login sends the trimmed field texts to the presenter,
 * which answers with loginSuccess or loginFailed.
 */
package com.lordalia.stvgamesdk.plugin.login.portrait;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.login.contract.LoginPhoneContract;
import com.lordalia.stvgamesdk.plugin.login.presenter.LoginPhonePresenter;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.CountDownButton;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginByPhonePortraitDialog extends BaseMvpDialog<LoginPhoneContract.View, LoginPhonePresenter> implements LoginPhoneContract.View, View.OnClickListener {
    private static final String TAG = "LoginByPhoneDialog";
    /**
     * Placeholder put into the code field when a saved password exists. A password input type
     * hides it, and login sends this text as the code unless the user replaces it.
     */
    private final static String STR_TEMP = "....";

    private final LoginTvDialog.LoginCompleteListener listener;
    private Button btuLoginPhone;
    private EditText etPhoneNumber;
    private EditText etVerifyCode;
    private CountDownButton tvGetVerifyCode;
    private Context mContext;

    /**
     * Password part of the restored entry; an empty value leaves the code field numeric and
     * visible.
     */
    private String pwd;//该账号对应的上次的登录密码
    private String number;//原来的手机号
    private boolean isFocusCome = false;
    /**
     * Replaced in initDate by whatever the file read returns, which may be null.
     */
    private LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<>(10);
    /**
     * Saved phone numbers, reordered so that index 0 is the most recently used entry.
     */
    private List<String> phnumList;
    /**
     * Code text most recently submitted by login.
     */
    private String code_iden;
    /**
     * Static, so the last restored number is shared by every instance of this dialog.
     */
    private static String oName;
    //当前游戏对应手机号码的密码
    private static String ocurentGame;

    /**
     * The Context is kept in this class's own mContext field, which the toasts and analytics calls
     * use.
     */
    public LoginByPhonePortraitDialog(@NonNull Context context, LoginTvDialog.LoginCompleteListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        presenter.initData();
    }

    @Override
    protected LoginPhonePresenter createPresenter() {
        return new LoginPhonePresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_by_phone_portrait;
    }

    @Override
    public void initView(View view) {

        // 用户手机号输入框
        etPhoneNumber = (EditText) view.findViewById(R.id.et_phone_number);
        // 验证码输入框
        etVerifyCode = (EditText) view.findViewById(R.id.et_verify_code);
        // 手机登录提交按钮
        btuLoginPhone = (Button) view.findViewById(R.id.btu_login_phone);
        // 获取验证码按钮
        tvGetVerifyCode = (CountDownButton) view.findViewById(R.id.tv_login_get_verify_code);
        // 设置获取验证码倒计时时长为60秒
        tvGetVerifyCode.init(60 * 1000);
        //设置获取验证码按钮可获得焦点
        tvGetVerifyCode.setFocusable(true);

        // Top bar whose action dismisses the dialog.
        ScoreTopBarLayout barLayout = (ScoreTopBarLayout) view.findViewById(R.id.tv_login_by_phone_tips);
        // 输入框和点击按钮监听事件
        btuLoginPhone.setOnClickListener(this);
        tvGetVerifyCode.setOnClickListener(this);
        barLayout.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs when the dialog is shown. On devices that DensityUtil does not treat as phones,
        // moving focus down from the code field goes straight to the login button.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!DensityUtil.isPhone(getContext())) {
                    etVerifyCode.setNextFocusDownId(btuLoginPhone.getId());
                }
            }
        });

        // Called last so that every field and button looked up above already exists.
        initDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取验证码函数
            case R.id.tv_login_get_verify_code:
                getVerifyCode();
                break;
            // 验证码登录
            case R.id.btu_login_phone:
                login();
                break;
            default:
                break;
        }
    }

    @Override
    public void loginSuccess() {
        // Here the listener is notified before dismiss, which is the opposite order to the account
        // dialog.
        hideLoadingView();
        if (listener != null) {
            listener.onComplete();
        }
        dismiss();
    }

    @Override
    public void loginFailed(String reason) {
        hideLoadingView();
        ToastUtil.show(mContext, reason);
    }

    /**
     * The countdown starts only after the presenter reports success, so a failed request leaves
     * the button usable.
     */
    @Override
    public void getVerifySuccess() {
        etVerifyCode.setFocusable(true);
        etVerifyCode.requestFocus();
        tvGetVerifyCode.start();
    }

    private void initDate() {

        // The watchers are attached before the restored number is set, so that setText also passes
        // through PhoneNumberWatcher.
        etPhoneNumber.addTextChangedListener(new PhoneNumberWatcher());
        etVerifyCode.addTextChangedListener(new IdenCodeWatcher());
        LOG.e(TAG, " --- initDate ---");
        //获得保存在本地的用户名和id
        ctHashMap = getInfoFromLocal();
        // A missing or empty saved map leaves the code field numeric and empty.
        if (ctHashMap != null && ctHashMap.size() > 0) {
            String[] keys = ctHashMap.keySet().toArray(new String[0]);
            phnumList = Arrays.asList(keys);
            //获得最后一个即为最近登录的用户数据
            Collections.reverse(phnumList);
            if (!StringUtils.isEmpty(phnumList.get(0))) {
                // The value for this number is split on "_". Part 0 is the password and part 1
                // goes to ocurentGame, so a value without an underscore makes temp[1] out of
                // range.
                oName = phnumList.get(0);
                //按照密码渠道id分割，此情况是登录
                String[] temp = ctHashMap.get(oName).split("_");
                //获得这个用户的密码
                String pwd = temp[0];
                this.pwd = pwd;
                //当前游戏对应的手机号码的密码
                ocurentGame = temp[1];
                //本地有手机输入记录，取最后一个，填充在输入框
                String PH_PATTERN = "%s %s %s";
                // The key must have at least 11 characters. For example, 13812345678 is shown as
                // 138 1234 5678, while a shorter key makes substring throw.
                String phnumStr = String.format(PH_PATTERN, oName.substring(0, 3), oName.substring(3, 7), oName.substring(7, 11));
                etPhoneNumber.setText(phnumStr);
                etPhoneNumber.setSelection(phnumStr.length());
                //还有把密码框显示....字样
                if (!TextUtils.isEmpty(this.pwd)) {
                    // The password variation shows the dots as masked characters.
                    etVerifyCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etVerifyCode.setText(STR_TEMP);//默认本地四个点
                } else {
                    // No saved password, so the field takes visible digits for a new SMS code.
                    etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                LOG.e(TAG, " --- initDate --- oName:" + oName);
            }

        } else {
            etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etVerifyCode.setText("");
        }
    }

    /**
     * 获取保存到本地的登录信息
     *
     * @return 本地保存的手机号与密码记录
     */
    private LRULinkedHashMap<String, String> getInfoFromLocal() {
        // Reads the saved map from FileUtil.PHACCOUNT_FILE_NAME; the result may be null, and the
        // caller checks for that.
        return FileUtil.getObjectFromFile(getContext(), FileUtil.PHACCOUNT_FILE_NAME);
    }

    private void login() {
        UMEvent.onEvent(mContext, "SMSLOGIN_login_btn_clicked");//友盟事件，手机号登录点击
        // Only the outer whitespace is trimmed, so the presenter receives the spaced form, for
        // example 138 1234 5678.
        String phStr = etPhoneNumber.getText().toString().trim();
        code_iden = etVerifyCode.getText().toString().trim();
        presenter.login(phStr, code_iden);

    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * 获取手机验证码
     */
    private void getVerifyCode() {
        UMEvent.onEvent(mContext, "SMSLOGIN_code_btn_clicked");
        String ph = etPhoneNumber.getText().toString().trim();
        // Resets the field to visible digits and clears it, which removes any restored dots before
        // the new code is typed.
        etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etVerifyCode.setText("");
        presenter.getVerifyCode(ph);
    }

    /**
     * Keeps the number in 3-4-4 form while the user types and enables the code button only for a
     * full-length number.
     */
    private class PhoneNumberWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            LOG.e(TAG, "onTextChanged s  ：" + s.toString() + " ,count:" + count + "  ,before:" + before + "  ,start:" + start);
            int length = s.toString().length();

            // 按 3-4-4 的格式在号码中插入空格
            if (count == 1) {
                // count == 1 means one character was typed. For example, 1381 becomes 138 1, and
                // 138 12345 becomes 138 1234 5. The setText call re-enters this method with count
                // equal to the whole new length, so it does not loop. Deleting characters never
                // removes the spaces.
                if (length == 4) {
                    String phone1 = s.subSequence(0, 3).toString();
                    String phone2 = s.subSequence(3, length).toString();
                    etPhoneNumber.setText(String.format("%s %s", phone1, phone2));
                } else if (length == 9) {
                    String phone1 = s.subSequence(0, 8).toString();
                    String phone2 = s.subSequence(8, length).toString();
                    etPhoneNumber.setText(String.format("%s %s", phone1, phone2));
                }
            }
            //当输入的手机号码为13个字符时，获取验证码按钮才可获得焦点
            boolean canGetCode = s.length() < 13 ? false : true;
            // 13 characters means 11 digits plus the two inserted spaces.
            tvGetVerifyCode.setFocusable(canGetCode);
            // count reaches 13 only when the whole formatted number is set at once, as in
            // initDate.
            if (count == 13 && isFocusCome) {
                //把焦点交给获取验证码按钮
                tvGetVerifyCode.requestFocus();
            }
        }

        public void afterTextChanged(Editable s) {
            // Moves the cursor to the end after every change, including the reformatting done by
            // setText above.
            etPhoneNumber.setSelection(etPhoneNumber.getText().toString().length());
            //当手机号码全部删除后，重新清空验证码输入框
            if (etPhoneNumber.getText().toString().length() == 0) {
                // Clearing the number also clears the code field and returns it to visible digits,
                // which drops any restored dots.
                etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etVerifyCode.setText("");
            }
        }
    }

    /**
     * Only logs each change and keeps the cursor at the end of the code field.
     */
    private class IdenCodeWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            LOG.e(TAG, "onTextChanged length  ：" + s.length() + " ,count:" + count + "  ,before:" + before + "  ,start:" + start);
            if (s.length() >= 4) {
            }
        }

        public void afterTextChanged(Editable s) {
            // Puts the cursor at the end after every edit, including the restored dots.
            etVerifyCode.setSelection(etVerifyCode.getText().toString().length());
        }
    }

}
