/*
 * Builds a phone-number login panel that accepts either an SMS verification code or, for a number
 * already stored on the device, a saved password marked by a placeholder. On construction it
 * inflates the layout and wires the clicks, then initDate loads a map of number to
 * "password_appName" from a file and pre-fills the most recent number. getVerifyCode requests an
 * SMS code and starts the countdown. login picks password or SMS login from the code field's
 * content and sends both results through dealResponse, which on success reports completion and
 * calls saveToLocal to write the map back. The dialog must be set through the three-argument
 * constructor before either request, because both requests call dialog.showLoadingView().
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.PhoneFormatCheckUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.CountDownButton;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginByPhoneLayout extends BaseFragmentLayout implements View.OnClickListener {
    private final static String TAG = "LoginByPhoneLayout";

    // placeholder shown in the code field when a saved password exists
    private final static String STR_TEMP = "....";

    private EditText etPhoneNumber;
    private EditText etVerifyCode;
    private Button btuLoginPhone;
    private CountDownButton tvGetVerifyCode;
    private boolean isFocusCome;
    private Context mContext;

    public LoginByPhoneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor, and the three-argument one that chains to it, inflates and
     * initializes the views. The AttributeSet constructors only call super, so their view fields
     * stay null. mContext is assigned before initView because initDate reads the saved file
     * through it.
     */
    public LoginByPhoneLayout(Context context) {
        this(context, null);
        mContext = context;
        View view = View.inflate(getContext(), R.layout.layout_login_by_phone, null);
        addView(view);
        initView(view);
    }

    /**
     * The boolean is ignored. dialog is assigned only after this(context) returns, so nothing
     * reached from initView may use it.
     */
    public LoginByPhoneLayout(Context context, BaseDialog dialog, boolean b) {
        this(context);
        this.dialog = dialog;
    }

    private void initView(final View view) {
        etPhoneNumber = (EditText) view.findViewById(R.id.et_phone_number);
        etVerifyCode = (EditText) view.findViewById(R.id.et_verify_code);
        btuLoginPhone = (Button) view.findViewById(R.id.btu_login_phone);
        tvGetVerifyCode = (CountDownButton) view.findViewById(R.id.tv_login_get_verify_code);
        // 1000 * 60 is 60000, the value handed to the countdown button's init. start() is called
        // only after a code request succeeds.
        tvGetVerifyCode.init(1000 * 60);
        tvGetVerifyCode.setFocusable(true);
        ScoreTopBarLayout barLayout = (ScoreTopBarLayout) view.findViewById(R.id.tv_login_by_phone_tips);

        btuLoginPhone.setOnClickListener(this);
        tvGetVerifyCode.setOnClickListener(this);
        // The top bar's action reports completion with false to the registered login status
        // listener, if there is one; nothing else happens.
        barLayout.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginStatusManager.getInstance().getLoginStatus() != null) {
                    LoginStatusManager.getInstance().getLoginStatus().onComplete(false);
                }

            }
        });

        initDate();

        // isFocusCome becomes true once the phone field has gained focus. It gates the automatic
        // focus jump in PhoneNumberWathcer, and finish resets it.
        etPhoneNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b == true) {
                    isFocusCome = true;
                }
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        // On devices DensityUtil does not treat as phones, moving focus down from the code field
        // goes straight to the login button.
        if (!DensityUtil.isPhone(getContext())) {
            etVerifyCode.setNextFocusDownId(btuLoginPhone.getId());
        }
    }

    public LoginByPhoneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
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
        }
    }

    /**
     * Being static, these two values outlive a single layout instance. They hold the number loaded
     * by initDate and its app name, and saveToLocal compares against them to decide whether to
     * rewrite the file.
     */
    private static String oName;
    private static String ocurentGame;
    private String code_iden;
    private String pwd;
    private String number;
    private List<String> phnumList;
    /**
     * Capacity 10. initDate replaces this with the loaded map whenever the file yields one.
     */
    private LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<String, String>(10);//key:电话号码 value：password + "_" + 游戏名

    private void initDate() {
        etPhoneNumber.addTextChangedListener(new PhoneNumberWathcer());
        etVerifyCode.addTextChangedListener(new IdenCodeWatcher());
        LOG.e(TAG, " --- initDate ---");
        LRULinkedHashMap<String, String> localInfo = getInfoFromLocal();
        // A null from the file falls back to an empty map, so every later ctHashMap access can
        // assume non-null.
        ctHashMap = localInfo != null ? localInfo : new LRULinkedHashMap<String, String>(10);
        if (ctHashMap != null && ctHashMap.size() > 0) {
            // The keys are reversed so that index 0 is the key iterated last. saveToLocal removes
            // a key before putting it, so that key should be the one stored most recently.
            String[] keys = ctHashMap.keySet().toArray(new String[]{});
            phnumList = Arrays.asList(keys);
            Collections.reverse(phnumList);
            if (!StringUtils.isEmpty(phnumList.get(0))) {
                oName = phnumList.get(0);
                // The stored value is split on "_": element 0 is the password hash and element 1
                // the app name. For example, "a1b2_Game" gives pwd "a1b2" and ocurentGame "Game".
                String[] temp = ctHashMap.get(oName).split("_");
                pwd = temp[0];
                ocurentGame = temp[1];
                String PH_PATTERN = "%s %s %s";
                // A stored number needs at least 11 characters. It is shown in 3-4-4 groups, for
                // example 13812345678 becomes "138 1234 5678", the same spacing PhoneNumberWathcer
                // inserts while typing.
                String phnumStr = String.format(PH_PATTERN, oName.substring(0, 3), oName.substring(3, 7), oName.substring(7, 11));
                etPhoneNumber.setText(phnumStr);
                etPhoneNumber.setSelection(phnumStr.length());//move cursor to the end
                // With a saved password, the code field turns into masked text holding STR_TEMP,
                // and login treats that placeholder as a request for password login. Without one,
                // the field stays numeric and visible.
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
        LRULinkedHashMap<String, String> hashMap = (LRULinkedHashMap<String, String>) FileUtil.getObjectFromFile(mContext, FileUtil.PHACCOUNT_FILE_NAME);
        return hashMap;
    }

    private class IdenCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LOG.e(TAG, "onTextChanged s  ：" + s.toString() + " ,count:" + count + "  ,before:" + before + "  ,start:" + start);
            if (s.length() >= 4) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            etVerifyCode.setSelection(etVerifyCode.getText().toString().length());//move cursor to the end
        }
    }


    private class PhoneNumberWathcer implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LOG.e(TAG, "onTextChanged s  ：" + s.toString() + " ,count:" + count + "  ,before:" + before + "  ,start:" + start);
            boolean b = false;
            int length = s.toString().length();
            if (count == 1) {
                if (length == 4) {
                    String part1 = s.subSequence(0, 3).toString();
                    String part2 = s.subSequence(3, length).toString();
                    String nu = String.format("%s %s", part1, part2);
                    etPhoneNumber.setText(nu);
                } else if (length == 9) {
                    String part1 = s.subSequence(0, 8).toString();
                    String part2 = s.subSequence(8, length).toString();
                    String nu = String.format("%s %s", part1, part2);
                    etPhoneNumber.setText(nu);
                }
            }
            // A complete spaced number is 13 characters (11 digits and 2 spaces). Only then can
            // the code button take focus.
            if (s.length() >= 13) {
                b = true;
            }
            tvGetVerifyCode.setFocusable(b);
            // count == 13 happens only when a full formatted number arrives in one change, such as
            // a setText or paste, and the jump happens only once the phone field has had focus.
            if (count == 13 && isFocusCome) {
                tvGetVerifyCode.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            etPhoneNumber.setSelection(etPhoneNumber.getText().toString().length());//move cursor to the end
            // Emptying the phone field also resets the code field to empty numeric input, which
            // drops any STR_TEMP placeholder and with it the password path.
            if (etPhoneNumber.getText().toString().length() == 0) {
                etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etVerifyCode.setText("");
            }
        }
    }

    private BaseDialog dialog;

    private void login() {
        UMEvent.onEvent(mContext, "SMSLOGIN_login_btn_clicked");
        String phStr = etPhoneNumber.getText().toString().trim();
        code_iden = etVerifyCode.getText().toString().trim();
        // Both fields are trimmed and checked before any network call. Either one empty shows a
        // toast and returns.
        if (TextUtils.isEmpty(phStr)) {
            ToastUtil.show(Launcher.activity, "手机号不能为空");
            return;
        } else if (TextUtils.isEmpty(code_iden)) {
            ToastUtil.show(Launcher.activity, "验证码不能为空");
            return;
        }
        // number, in the normalized form, is both the map key and the value sent to the API.
        // dealResponse later reads this same field when saving.
        number = PhoneFormatCheckUtils.formatPhoneNum(phStr);
        if (!PhoneFormatCheckUtils.isPhoneLegal(number)) {
            ToastUtil.show(mContext, "请输入正确的手机号");
        } else {
            // For a number not yet stored, a random md5 password is made and sent with the SMS
            // login. dealResponse then saves it, so later logins for this number can use password
            // mode. For a stored number, pwd is taken from that number's stored value.
            if (!ctHashMap.containsKey(number)) {//new number: generate a random password
                pwd = Util.md5(Util.genSessCode(11));
            } else {
                pwd = ctHashMap.get(number).split("_")[0];
            }
            // Password login is chosen only when the code field still holds exactly the
            // placeholder, ignoring case. Any typed code takes the SMS path.
            boolean isPWDLogin = code_iden.equalsIgnoreCase(STR_TEMP) ? true : false;
            PreferenceUitl.getInstance(mContext).saveString("LoginSmsWindowNumber", number);
            InitInfo initInfo = Launcher.getInstance().getInitInfo();
            LOG.i(TAG, " ------ isPWDLogin:" + isPWDLogin);
            // The loading view is shown here, and each callback of either request hides it again.
            dialog.showLoadingView();
            if (isPWDLogin) {
                LOG.i(TAG, " ------ isPWDLogin true number ===> " + number);
                // Password login sends the app name, number, stored pwd, the VMac number as a
                // string, and the literal "phone".
                Api.xyPWDLogin(Launcher.mAppName, number, pwd, "" + initInfo.getVMacNum(), "phone", new Api.ApiCallback<BindResultInfo_SMS>() {
                    @Override
                    public void onError(Exception e) {
                        dialog.hideLoadingView();
                        e.printStackTrace();
                        ToastUtil.show(Launcher.activity, "服务器正忙，请稍后重试...");
                    }

                    @Override
                    public void onResponse(BindResultInfo_SMS response) {
                        dialog.hideLoadingView();
                        LOG.i(TAG, "密码登录 --- " + " currentThread:" + Thread.currentThread().getName());
                        dealResponse(response);
                    }
                });
            } else {//验证码登录
                LOG.i(TAG, " ------ isPWDLogin false number ===> " + number);
                // SMS login sends the uuid, the typed code and pwd, so a new number's generated
                // password is registered together with the code.
                Api.phnumberLogin(Launcher.mAppName, number, initInfo.getUuidInt() + "", code_iden, pwd, new Api.ApiCallback<BindResultInfo_SMS>() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        dialog.hideLoadingView();
                        ToastUtil.show(Launcher.activity, "服务器正忙，请稍后重试...");
                    }

                    @Override
                    public void onResponse(BindResultInfo_SMS response) {
                        dialog.hideLoadingView();
                        dealResponse(response);
                    }
                });

            }
        }
    }

    /**
     * Only the flag "success" counts as a login. It sets the account and nickname, saves the
     * nickname for auto login, passes the response to callNativeLogin with 2, notifies the
     * listener, and then stores the credentials.
     */
    private void dealResponse(BindResultInfo_SMS response) {
        if (response.getFlag().equals("success")) {
            UserLogin.setXYAccountName(response.getXyCloudUserName());
            UserLogin.setUserNickName(response.getUserNickName());
            InitInfo.saveAotuLoginname(mContext, response.getUserNickName());
            Launcher.getInstance().callNativeLogin(2, response);
            if (LoginStatusManager.getInstance().getLoginStatus() != null) {
                LoginStatusManager.getInstance().getLoginStatus().onComplete(true);
            }

            String temp = pwd + "_" + Utils.getAPPName(mContext);//pwd is an md5 hash
            // The value stored is "pwd_appName", the same layout initDate splits on "_".
            saveToLocal(number, temp, Utils.getAPPName(mContext));
            LOG.i("登陆成功", "");
        } else {
            // On failure, a toast appears only when both the flag and the server message are
            // non-empty. Otherwise it fails silently.
            if (!TextUtils.isEmpty(response.getFlag()) && !TextUtils.isEmpty(response.getMessage())) {
                ToastUtil.show(mContext, response.getMessage());
            }
        }

    }

    /**
     * The pwd parameter here already holds the joined "hash_appName" value; gamestr is used only
     * for the comparison and the log.
     */
    private void saveToLocal(String name, String pwd, String gamestr) {
        LOG.i(TAG, "save ==== " + "name:" + name + ",gamestr:" + gamestr);
        // The file is rewritten when the number is new, differs from the loaded oName, or was
        // loaded for another app name. Logging in again with the same number for the same app
        // writes nothing.
        if (!ctHashMap.containsKey(name) || !name.equalsIgnoreCase(oName) || !ocurentGame.equalsIgnoreCase(gamestr)) {
            if (ctHashMap.containsKey(name)) {//remove old
                ctHashMap.remove(name);//update to top
            }
            ctHashMap.put(name, pwd);
            // The whole map is written back, so the file always mirrors ctHashMap after a change.
            FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.PHACCOUNT_FILE_NAME);
        }
    }

    /**
     * The phone number is validated the same way as in login. The code field is then cleared and
     * made numeric, so a placeholder is dropped and the next login takes the SMS path.
     */
    private void getVerifyCode() {
        UMEvent.onEvent(mContext, "SMSLOGIN_code_btn_clicked");
        String ph = etPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(ph)) {
            ToastUtil.show(mContext, "手机号不能为空");
        } else {
            number = PhoneFormatCheckUtils.formatPhoneNum(ph);
            if (!PhoneFormatCheckUtils.isPhoneLegal(number)) {
                ToastUtil.show(mContext, "请输入正确的手机号");
            } else {
                etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etVerifyCode.setText("");
                dialog.showLoadingView();
                Api.getPhoneCode(Launcher.mAppName, number, "login", new Api.ApiCallback() {
                    @Override
                    public void onError(Exception e) {
                        LOG.i(TAG, "getPhoneCode onError:" + e.getMessage());
                        ToastUtil.show(mContext, "网络异常,请稍后重试~");
                        dialog.hideLoadingView();
                    }

                    @Override
                    public void onResponse(Object o) {
                        dialog.hideLoadingView();
                        // The callback is raw, so the response arrives as an Object and is cast to
                        // String before being parsed as JSON into a BaseResult.
                        BaseResult baseResult = GsonUtil.parseJsonToBean((String) o, BaseResult.class);
                        if (baseResult != null && baseResult.getFlag().equals("success")) {
                            LOG.i(TAG, "获取验证码处理：" + " ---  currentThread:" + Thread.currentThread().getName());
                            // After a successful request, focus moves to the code field and the
                            // countdown starts. Any other result, including a parse that yields
                            // null, only logs and shows a toast.
                            etVerifyCode.setFocusable(true);
                            etVerifyCode.requestFocus();
                            tvGetVerifyCode.start();
                        } else {
                            String flag = "";
                            if (baseResult != null)
                                flag = baseResult.getFlag();
                            LOG.i(TAG, "验证码获取失败：" + flag);
                            ToastUtil.show(mContext, "验证码获取失败");
                        }
                    }
                });
            }
        }

    }

    @Override
    public View getFirstFocusView() {
        return etPhoneNumber;
    }

    /**
     * Pressing down from the code button jumps straight to the login button. Every other move uses
     * the default search.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (focused == tvGetVerifyCode && FOCUS_DOWN == direction) {
            return btuLoginPhone;
        }

        return super.focusSearch(focused, direction);
    }

    /**
     * Returns true only for FOCUS_LEFT from the phone field, the code field or the login button.
     * Every other view and direction, including the code button, returns false.
     */
    @Override
    public boolean needNextFocusView(View focusView, int direction) {
        if (FOCUS_LEFT == direction && (focusView == etPhoneNumber || focusView == etVerifyCode || focusView == btuLoginPhone)) {
            return true;
        }
        return false;
    }

    /**
     * Resetting isFocusCome means a reopened panel will not auto-jump to the code button until the
     * phone field gains focus again.
     */
    @Override
    public void finish() {
        super.finish();
        isFocusCome = false;
    }
}
