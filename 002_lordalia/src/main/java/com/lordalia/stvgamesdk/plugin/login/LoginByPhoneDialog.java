/*
 * Shows a phone-number login dialog where the user signs in with an SMS code or a saved password.
 * At start it restores the most recent number from a file-backed map whose values hold
 * "password_game". It shows that number as "xxx xxxx xxxx" and, when a password is saved, masks
 * the code field with a placeholder. Text watchers insert the spaces as the user types and make
 * the get-code button focusable only once the number is complete. The presenter sends code
 * requests and logins and reports back through `getVerifySuccess`, `loginSuccess` and
 * `loginFailed`.
 */
package com.lordalia.stvgamesdk.plugin.login;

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

import com.lordalia.stvgamesdk.plugin.Launcher;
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

/**
 * 小鱼用户手机号登录.
 */
public class LoginByPhoneDialog extends BaseMvpDialog<LoginPhoneContract.View, LoginPhonePresenter> implements LoginPhoneContract.View, View.OnClickListener {

    private static final String TAG = "LoginByPhoneDialog";
    /**
     * Shown in the masked code field when a saved password exists. `login()` sends the field text
     * as typed, so the presenter receives this placeholder when the field is left unchanged.
     */
    private static final String STR_TEMP = "....";
    private EditText etPhoneNumber;
    private CountDownButton tvGetVerifyCode;
    private Button btuLoginPhone;
    private EditText etVerifyCode;
    private List<String> phnumList;
    private String pwd;
    private String code_iden;
    private String number;
    /**
     * Replaced in `initDate` by whatever the file holds, which may be null; the checks there
     * handle both null and empty.
     */
    private LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<>(10);
    /**
     * Static, so the restored number and game are shared by every instance of this dialog and
     * persist after it closes.
     */
    private static String oName;
    private static String ocurentGame;

    private Context mContext;


    /**
     * May be null; checked in `loginSuccess`.
     */
    private final LoginTvDialog.LoginCompleteListener listener;
    private boolean isFocusCome;

    public LoginByPhoneDialog(@NonNull Context context, LoginTvDialog.LoginCompleteListener listener) {
        super(context);
        this.mContext = context;
        this.listener = listener;
        presenter.initData();
    }

    @Override
    protected LoginPhonePresenter createPresenter() {
        return new LoginPhonePresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_by_phone;
    }

    @Override
    public void initView(View view) {
        etPhoneNumber = view.findViewById(R.id.et_phone_number);
        etVerifyCode = view.findViewById(R.id.et_verify_code);
        btuLoginPhone = view.findViewById(R.id.btu_login_phone);

        tvGetVerifyCode = view.findViewById(R.id.tv_login_get_verify_code);
        // 60 * 1000 ms, a 60-second wait before another code can be requested.
        tvGetVerifyCode.init(60 * 1000);
        tvGetVerifyCode.setFocusable(true);
        ScoreTopBarLayout barLayout = view.findViewById(R.id.tv_login_by_phone_tips);

        btuLoginPhone.setOnClickListener(this);
        tvGetVerifyCode.setOnClickListener(this);
        barLayout.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // On a non-phone device, moving focus down from the code field jumps straight to the login
        // button.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!DensityUtil.isPhone(getContext())) {
                    etVerifyCode.setNextFocusDownId(btuLoginPhone.getId());
                }
            }
        });
        // Must run after the views are looked up above, because it attaches watchers to them and
        // fills them.
        initDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_get_verify_code:
                getVerifyCode();
                break;

            case R.id.btu_login_phone:
                login();
                break;

            default:
                break;
        }
    }

    @Override
    public void loginSuccess() {
        hideLoadingView();
        // Unlike the account dialog, the listener runs before the dialog is dismissed.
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

    @Override
    public void getVerifySuccess() {
        // After a code is sent, focus moves to the code field and the resend countdown starts.
        etVerifyCode.setFocusable(true);
        etVerifyCode.requestFocus();
        tvGetVerifyCode.start();
    }

    private void initDate() {
        etPhoneNumber.addTextChangedListener(new PhoneNumberWatcher());
        etVerifyCode.addTextChangedListener(new IdenCodeWatcher());
        LOG.e(TAG, " --- initDate ---");
        ctHashMap = getInfoFromLocal();
        if (ctHashMap != null && ctHashMap.size() > 0) {
            String[] keys = ctHashMap.keySet().toArray(new String[0]);
            // Reversing the key list puts the last key in the map's iteration order at index 0;
            // that number is the one restored.
            phnumList = Arrays.asList(keys);
            Collections.reverse(phnumList);
            if (!StringUtils.isEmpty(phnumList.get(0))) {
                oName = phnumList.get(0);
                // The stored value is split on "_": part 0 is the password and part 1 the game.
                // For example, "abc_g1" gives pwd "abc" and game "g1".
                String[] temp = ctHashMap.get(oName).split("_");
                pwd = temp[0];
                ocurentGame = temp[1];

                String PH_PATTERN = "%s %s %s";
                // Expects an 11-digit key. For example, "12345678901" becomes "123 4567 8901", the
                // same 13-character form the watcher produces.
                String phnumStr = String.format(PH_PATTERN, oName.substring(0, 3), oName.substring(3, 7), oName.substring(7, 11));
                etPhoneNumber.setText(phnumStr);
                etPhoneNumber.setSelection(phnumStr.length());

                // A saved password switches the field to masked text input with the placeholder.
                // With no password, it shows visible numeric input for an SMS code.
                if (!TextUtils.isEmpty(pwd)) {
                    etVerifyCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etVerifyCode.setText(STR_TEMP);
                } else {
                    etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                LOG.e(TAG, " --- initDate --- oName:" + oName + ",ocurentGame:" + ocurentGame);
            }
        } else {
            etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etVerifyCode.setText("");
        }
    }

    private LRULinkedHashMap<String, String> getInfoFromLocal() {
        return FileUtil.getObjectFromFile(Launcher.activity, FileUtil.PHACCOUNT_FILE_NAME);
    }

    private void login() {
        UMEvent.onEvent(mContext, "SMSLOGIN_login_btn_clicked");
        // `trim()` only strips the ends, so the presenter receives the number with its inner
        // spaces, e.g. "123 4567 8901".
        String phStr = etPhoneNumber.getText().toString().trim();
        code_iden = etVerifyCode.getText().toString().trim();
        presenter.login(phStr, code_iden);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    private void getVerifyCode() {
        UMEvent.onEvent(mContext, "SMSLOGIN_code_btn_clicked");
        String ph = etPhoneNumber.getText().toString().trim();
        // Requesting a new code clears any saved-password placeholder and switches back to numeric
        // input, so the placeholder is not sent with the new code.
        etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etVerifyCode.setText("");
        presenter.getVerifyCode(ph);
    }

    private class IdenCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LOG.e(TAG, "onTextChanged s  ：" + " ,count:" + count + "  ,before:" + before + "  ,start:" + start);

            if (s.length() >= 4) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor after the last character whenever the code text changes.
            etVerifyCode.setSelection(etVerifyCode.getText().toString().length());
        }
    }

    private class PhoneNumberWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LOG.e(TAG, "onTextChanged s  ：" + s.toString() + " ,count:" + count + "  ,before:" + before + "  ,start:" + start);
            String str = s.toString();
            int length = str.length();
            // Insert spaces to show the number as "xxx xxxx xxxx"
            if (count == 1) {
                if (length == 4) {
                    String part1 = s.subSequence(0, 3).toString();
                    String part2 = s.subSequence(3, length).toString();
                    etPhoneNumber.setText(String.format("%s %s", part1, part2));
                } else if (length == 9) {
                    String part1 = s.subSequence(0, 8).toString();
                    String part2 = s.subSequence(8, length).toString();
                    etPhoneNumber.setText(String.format("%s %s", part1, part2));
                }
            }
            boolean enableGet = false;
            // 13 characters means 11 digits plus two spaces; only then can the get-code button
            // take focus.
            if (s.length() >= 13) {
                enableGet = true;
            }
            tvGetVerifyCode.setFocusable(enableGet);
            if (count == 13) {
                if (isFocusCome) {
                    tvGetVerifyCode.requestFocus();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Needed because `setText` during formatting would leave the cursor away from the end.
            etPhoneNumber.setSelection(etPhoneNumber.getText().toString().length());
            // Clearing the phone number also resets the code field to empty visible numeric input,
            // dropping any saved-password placeholder.
            if (etPhoneNumber.getText().toString().length() == 0) {
                etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etVerifyCode.setText("");
            }
        }
    }
}
