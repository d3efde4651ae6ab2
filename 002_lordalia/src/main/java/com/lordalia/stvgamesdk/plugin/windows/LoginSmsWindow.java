/*
 * Runs an SMS phone-login dialog. The user types a phone number, which is grouped as 3-4-4 digits
 * while typing, requests a code, and logs in either with that code or with a password stored
 * earlier. Accounts that logged in successfully are kept in an LRU map saved to a file, keyed by
 * number with the value "password_appName"; a popup list lets the user pick or delete them.
 * initView wires the views, onWindowFocusChanged builds the popup and loads stored accounts, and
 * onClick routes the three buttons. The static oName, pwd and ocurentGame fields hold the selected
 * account across dialog instances.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.PhoneFormatCheckUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.TimeButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginSmsWindow extends BaseDialog implements View.OnClickListener {
    /**
     * Preference key read by isPhoneDevice, which defaults to false when the key was never stored.
     */
    private static final String IS_PHONE = "LoginSmsWindowIsPHone";
    private LoginStatus loginStatus;
    private EditText phoneNumber;
    private TimeButton getCode;
    private EditText code;
    private PercentLinearLayout dpercentLinearLayout2;
    private Button login;
    private TextView bt_change_phnum;
    private int logining;
    private PopupWindow popupWindow;
    private ListView listView;
    /**
     * Keys of ctHashMap in reverse iteration order, rebuilt by initDate; the adapters read this
     * field on every call, so replacing it and notifying the adapter refreshes the popup.
     */
    private List<String> phnumList = new ArrayList<>();
    /**
     * Static, so values chosen in one dialog instance remain visible to later ones; pwd holds
     * either a stored password or one generated in onClick.
     */
    private static String oName;
    private static String pwd;
    private static String ocurentGame;
    private EditText mCurrentFocus;
    /**
     * Tags that mark views by kind; initView applies the edit-text and normal-button tags.
     */
    public static final String TAG_KEYBOARD = "tag_keyboard";
    public static final String TAG_EDIT_TEXT = "tag_edit_text";
    public static final String TAG_NORMAL_BUTTON = "tag_normal_button";

    public static final String TAG = "LoginSmsWindow";

    public LoginSmsWindow(Context context, LoginStatus loginStatus) {
        super(context);
        this.loginStatus = loginStatus;
    }

    /**
     * Placeholder put in the code field when a stored password exists; onClick treats a code equal
     * to it, ignoring case, as a request for password login.
     */
    private static final String STR_TEMP = "....";
    private PhnumAdater phnumAdater;
    private TVPhnumAdater tvPhnumAdater;
    private ImageView iv_direction;
    private TopBarLayout topBarLayout;
    private boolean loginSuccess;
    /**
     * Holds up to 10 accounts, number to "password_appName"; initDate replaces it with the copy
     * loaded from the file.
     */
    private LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<>(10);
    private String code_iden;
    /**
     * Phone number normalised by PhoneFormatCheckUtils in onClick; dealResponse later saves the
     * account under this key.
     */
    private String number;
    /**
     * Preference key under which onClick stores the number just before each login request.
     */
    public static final String PHONE_NUMBER = "LoginSmsWindowNumber";

    @Override
    public int getLayout() {
        return R.layout.layout_login_sms_window_phone;
    }

    @Override
    public void initView(View rooView) {
        LOG.e(TAG, " --- initView ---");
        // All view lookups come first, because the listeners and watchers registered below
        // dereference these fields.
        dpercentLinearLayout2 = (PercentLinearLayout) rooView.findViewById(R.id.percentLinearLayout2);
        phoneNumber = (EditText) rooView.findViewById(R.id.plugin_et_phone);
        code = (EditText) rooView.findViewById(R.id.plugin_et_code);
        getCode = (TimeButton) rooView.findViewById(R.id.bt_getCode_plugin);
        getCode.setBackgroundDrawable(SelectorUtil.getCouponPaySelector(mContext));
        login = (Button) rooView.findViewById(R.id.bt_login_plugin);
        login.setBackgroundDrawable(SelectorUtil.getCouponPaySelector(mContext));
        bt_change_phnum = (TextView) rooView.findViewById(R.id.bt_change_phnum);
        iv_direction = (ImageView) rooView.findViewById(R.id.iv_direction);

        getCode.setOnClickListener(LoginSmsWindow.this);
        login.setOnClickListener(LoginSmsWindow.this);
        bt_change_phnum.setFocusable(true);
        bt_change_phnum.setClickable(true);
        bt_change_phnum.setOnClickListener(LoginSmsWindow.this);
        // Changes the text colour when the view gains or loses focus, so the switch-account link
        // shows when it is selected by key navigation rather than by touch.
        bt_change_phnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bt_change_phnum.setTextColor(Color.parseColor("#6fb538"));
                } else {
                    bt_change_phnum.setTextColor(Color.parseColor("#999999"));
                }
            }
        });

        phoneNumber.setTag(TAG_EDIT_TEXT);
        code.setTag(TAG_EDIT_TEXT);
        getCode.setTag(TAG_NORMAL_BUTTON);
        login.setTag(TAG_NORMAL_BUTTON);

        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        // Closing via the title bar goes through dismiss, so the dismiss listener in initEvent
        // still runs.
        topBarLayout.setTitleAndAction("手机号登录",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        // Reports focus on the two buttons as separate UMEvent events, apart from the click events
        // sent in onClick.
        getCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UMEvent.onEvent(mContext, "SMSLOGIN_code_btn_selected");
                }
            }
        });
        login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UMEvent.onEvent(mContext, "SMSLOGIN_login_btn_selected");
                }
            }
        });
        // Pressing down from the phone field moves focus straight to the get-code button.
        phoneNumber.setNextFocusDownId(getCode.getId());
        // Must run after the views are found, since it attaches text watchers to phoneNumber and
        // code.
        initEvent();
    }

    /***
     * 从本地获取账号信息
     */
    private void initDate() {
        // Loads stored accounts and pre-fills the form with the first entry of phnumList. Example:
        // a key "12345678901" mapped to "abc_GameX" gives pwd "abc", ocurentGame "GameX", and the
        // field shows "123 4567 8901". Each key must have at least 11 characters and each value
        // must contain "_", or the substring or split indexing throws.
        LOG.e(TAG, " --- initDate ---");
        ctHashMap = getInfoFromLocal();
        if (ctHashMap == null) {
            ctHashMap = new LRULinkedHashMap<>(10);
        }
        if (ctHashMap != null && ctHashMap.size() > 0) {
            String[] str = ctHashMap.keySet().toArray(new String[0]);
            phnumList = Arrays.asList(str);
            Collections.reverse(phnumList);
            if (!StringUtils.isEmpty(phnumList.get(0))) {
                oName = phnumList.get(0);
                String[] temp = ctHashMap.get(oName).split("_");
                pwd = temp[0];
                ocurentGame = temp[1];
                final String PH_PATTERN = "%s %s %s";
                String phnumStr = String.format(PH_PATTERN, oName.substring(0, 3), oName.substring(3, 7), oName.substring(7, 11));
                phoneNumber.setText(phnumStr);
                phoneNumber.setSelection(phnumStr.length());
                // A stored password switches the code field to hidden text showing the
                // placeholder; without one it stays a visible numeric field for an SMS code.
                if (!TextUtils.isEmpty(pwd)) {
                    code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    code.setText(STR_TEMP);
                } else {
                    code.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                LOG.e(TAG, " --- initDate --- oName:" + oName + ",ocurentGame:" + ocurentGame);
            }
            // The switch-account link and its arrow are shown only when at least one stored
            // account exists.
            bt_change_phnum.setVisibility(View.VISIBLE);
            iv_direction.setVisibility(View.VISIBLE);
        } else {
            code.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            code.setText("");
            bt_change_phnum.setVisibility(View.INVISIBLE);
            iv_direction.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 初始化账号切换弹窗
     */
    private void initPopWindow() {
        // Runs on every window focus change but builds the list and popup only while either is
        // null; the dismiss listener clears popupWindow, so a later showing rebuilds it.
        LOG.e(TAG, " --- initPopWindow  1 ---");
        if (popupWindow != null && listView != null) {
        } else {
            LOG.e(TAG, " --- initPopWindow  2 ---");
            initDate();
            listView = new ListView(mContext);
            listView.setDivider(new ColorDrawable(Color.parseColor("#999999")));
            listView.setDividerHeight(1);
            listView.setBackgroundColor(Color.parseColor("#999999"));
            listView.setPadding(1, 1, 1, 1);
            listView.setItemsCanFocus(true);
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            // Touch devices get rows with a delete area, other devices get rows with OK and delete
            // buttons; both adapters share phnumList.
            if (DensityUtil.isPhone(mContext)) {
                phnumAdater = new PhnumAdater();
                listView.setAdapter(phnumAdater);
            } else {
                tvPhnumAdater = new TVPhnumAdater();
                listView.setAdapter(tvPhnumAdater);
            }
            // Selecting a row fills the form the same way initDate does, then closes the popup.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    LOG.i(TAG, " onItemClick position:" + position);
                    String phnum = phnumList.get(position);
                    if (!TextUtils.isEmpty(phnum)) {
                        final String PH_PATTERN = "%s %s %s";
                        String phnumStr = String.format(PH_PATTERN, phnum.substring(0, 3), phnum.substring(3, 7), phnum.substring(7, 11));
                        String[] temp = ctHashMap.get(phnum).split("_");
                        pwd = temp[0];
                        ocurentGame = temp[1];
                        phoneNumber.setText(phnumStr);
                        if (!TextUtils.isEmpty(pwd)) {
                            code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            code.setText(STR_TEMP);
                        } else {
                            code.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            code.setText("");
                        }
                        hidePopWindow();
                    }
                }
            });
            // Read here because, once the window has focus, the layout has been measured and the
            // popup can match its width.
            int width = dpercentLinearLayout2.getWidth();
            popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background together with outside touch lets a tap outside the popup
            // close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.windowAnimal);
        }
    }

    /**
     * 显示账号切换弹窗
     */
    private void showPopWindow() {
        // Shows the popup only when stored accounts exist; otherwise it shows a toast that there
        // are no other accounts.
        if (ctHashMap != null && ctHashMap.size() > 0) {
            if (popupWindow != null && !popupWindow.isShowing()) {
                // Below API 24 it anchors as a drop-down. Otherwise it places the popup at x 0,
                // just under the phone field's screen position; for example, a field at y 300 that
                // is 80 px high gives y 380.
                if (Build.VERSION.SDK_INT < 24) {
                    popupWindow.showAsDropDown(phoneNumber);
                } else {
                    int[] location = new int[2];
                    phoneNumber.getLocationOnScreen(location);
                    popupWindow.showAtLocation(phoneNumber, Gravity.NO_GRAVITY, 0, location[1] + phoneNumber.getHeight());
                }
                if (listView != null) {
                    // Gives the list focus so key navigation moves into the rows.
                    listView.requestFocus();
                }
            }
        } else {
            ToastUtil.show(mContext, "您目前暂无其他账号");
        }
    }

    /**
     * 隐藏账号切换弹窗
     */
    private void hidePopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initEvent() {
        // Unless a login succeeded, closing the dialog returns to the TV login screen. It always
        // clears popupWindow so the next showing builds a fresh one, and it ends the UMEvent
        // session.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!loginSuccess) {
                    Launcher.getInstance().showLoginTv();
                }
                popupWindow = null;
                onUMEventEnd();
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LOG.i(TAG, " ==  OnShowListener == ");
                // Reset on each showing, so a success from an earlier showing cannot stop the
                // return to the TV login screen.
                loginSuccess = false;
                onUMEventStart();
            }
        });
        phoneNumber.addTextChangedListener(new PhoneNumberWathcer());
        code.addTextChangedListener(new IdenCodeWatcher());
    }

    /**
     * 存储至本地
     *
     * @param name    账号
     * @param pwd     密码
     * @param gamestr 游戏名
     */
    private void saveToLocal(String name, String pwd, String gamestr) {
        // The name parameter is the number and pwd is the full "password_appName" value. The write
        // is skipped only when the number is already stored, equals oName, and was last used in
        // the same game; otherwise the map is updated and saved to the file.
        LOG.i(TAG, "save ==== name:" + name + ",gamestr:" + gamestr);
        if (!(ctHashMap.containsKey(name) && name.equalsIgnoreCase(oName) && ocurentGame.equalsIgnoreCase(gamestr))) {
            // Removing the key first makes the put a fresh insertion rather than an update of the
            // existing entry.
            if (ctHashMap.containsKey(name)) {
                ctHashMap.remove(name);
            }
            ctHashMap.put(name, pwd);
            FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.PHACCOUNT_FILE_NAME);
        }
    }

    /**
     * 删除指定账号信息
     *
     * @param name 账号
     */
    private void deleteFromLocal(String name) {
        // The file is rewritten even when the name was not stored.
        if (ctHashMap.containsKey(name)) {
            ctHashMap.remove(name);
        }
        FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.PHACCOUNT_FILE_NAME);
    }

    private LRULinkedHashMap<String, String> getInfoFromLocal() {
        // Unchecked cast of whatever the file holds; initDate substitutes an empty map when this
        // returns null.
        return (LRULinkedHashMap<String, String>) FileUtil.getObjectFromFile(mContext, FileUtil.PHACCOUNT_FILE_NAME);
    }

    private boolean isPhoneDevice(Context context) {
        boolean isPhone = PreferenceUitl.getInstance(context).getBoolean(IS_PHONE, false);
        LOG.i("TAG", String.valueOf(isPhone));
        return isPhone;
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only the get-code, login and switch-account ids are handled. The first two branches end
        // with a break inside the else, and their other paths return, so no case falls through.
        switch (v.getId()) {
            case R.id.bt_getCode_plugin:
                UMEvent.onEvent(mContext, "SMSLOGIN_code_btn_clicked");
                // Rejects an empty field, normalises the number, then checks that it is a legal
                // phone number before any request is sent.
                String ph = phoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(ph)) {
                    ToastUtil.show(mContext, "手机号不能为空");
                    return;
                }
                number = PhoneFormatCheckUtils.formatPhoneNum(ph);
                if (!PhoneFormatCheckUtils.isPhoneLegal(number)) {
                    ToastUtil.show(mContext, "请输入正确的手机号");
                    return;
                } else {
                    // Puts the TimeButton into its counting state before the request; the error
                    // path and both result paths set it back to false.
                    getCode.setBegainCount(true);
                    // Clears the placeholder and restores numeric input, so the next login attempt
                    // is sent as an SMS-code login.
                    code.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    code.setText("");
                    Api.getPhoneCode(Launcher.mAppName, number, "login", new Api.ApiCallback() {
                        @Override
                        public void onError(Exception e) {
                            LOG.i(TAG, "getPhoneCode onError:" + e.getMessage());
                            getCode.setBegainCount(false);
                            ToastUtil.show(mContext, "网络异常,请稍后重试~");
                        }

                        @Override
                        public void onResponse(Object response) {
                            BaseResult baseResult = GsonUtil.parseJsonToBean((String) response, BaseResult.class);
                            // On a "success" flag, focus moves to the code field so the user can
                            // type the code at once.
                            if (baseResult != null && baseResult.getFlag().equals("success")) {
                                LOG.i(TAG, "获取验证码处理： ---  currentThread:" + Thread.currentThread().getName());
                                mCurrentFocus = code;
                                code.setFocusable(true);
                                code.requestFocus();
                                getCode.setBegainCount(false);
                            } else {
                                String flag = "";
                                if (baseResult != null) {
                                    flag = baseResult.getFlag();
                                }
                                getCode.setBegainCount(false);
                                LOG.i(TAG, "验证码获取失败：" + flag);
                                ToastUtil.show(mContext, "验证码获取失败");
                            }
                        }
                    });
                    break;
                }
            case R.id.bt_login_plugin:
                UMEvent.onEvent(mContext, "SMSLOGIN_login_btn_clicked");
                // Reads both fields, rejects either one when empty, and checks the number's format
                // before showing the loading view.
                final String phStr = phoneNumber.getText().toString().trim();
                code_iden = code.getText().toString().trim();
                if (TextUtils.isEmpty(phStr)) {
                    ToastUtil.show(Launcher.activity, "手机号不能为空");
                    return;
                } else if (TextUtils.isEmpty(code_iden)) {
                    ToastUtil.show(Launcher.activity, "验证码不能为空");
                    return;
                } else {
                    number = PhoneFormatCheckUtils.formatPhoneNum(phStr);
                    if (!PhoneFormatCheckUtils.isPhoneLegal(number)) {
                        ToastUtil.show(mContext, "请输入正确的手机号");
                        return;
                    }
                    showLoadingView();
                    // A number that is not stored gets a new password, the MD5 of an 11-character
                    // generated code. It is sent with the code login and saved by dealResponse on
                    // success, so later logins with that number can use password mode.
                    if (!ctHashMap.containsKey(number)) {
                        pwd = Util.md5(Util.genSessCode(11));
                    }
                    boolean isPWDLogin = false;
                    if (code_iden.equalsIgnoreCase(STR_TEMP)) {
                        isPWDLogin = true;
                    } else {
                        isPWDLogin = false;
                    }

                    // The number is stored in preferences before the outcome is known.
                    PreferenceUitl.getInstance(mContext).saveString(PHONE_NUMBER, number);

                    final InitInfo initInfo = Launcher.getInstance().getInitInfo();
                    LOG.i(TAG, " ------ isPWDLogin:" + isPWDLogin);
                    if (isPWDLogin) {
                        LOG.i(TAG, " ------ isPWDLogin true number ===> " + number);
                        // Password login sends the stored pwd and the VMacNum from InitInfo; its
                        // error path also shows a busy toast.
                        Api.xyPWDLogin(Launcher.mAppName, number, pwd, initInfo.getVMacNum() + "", "phone", new Api.ApiCallback<BindResultInfo_SMS>() {
                            @Override
                            public void onError(Exception e) {
                                hideLoadingView();
                                e.printStackTrace();
                                if (loginStatus != null) {
                                    loginStatus.onComplete(false);
                                }
                                ToastUtil.show(Launcher.activity, "服务器正忙，请稍后重试...");
                            }

                            @Override
                            public void onResponse(BindResultInfo_SMS response) {
                                hideLoadingView();
                                LOG.i(TAG, "密码登录 ---  currentThread:" + Thread.currentThread().getName());
                                dealResponse(response);
                            }
                        });
                    } else {
                        LOG.i(TAG, " ------ isPWDLogin false number ===> " + number + "\n code_iden ===>" + code_iden);
                        // Code login sends the UUID, the typed code and pwd together; its error
                        // path reports failure without a toast.
                        Api.phnumberLogin(Launcher.mAppName, number, initInfo.getUuidInt() + "", code_iden, pwd, new Api.ApiCallback<BindResultInfo_SMS>() {
                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                hideLoadingView();
                                if (loginStatus != null) {
                                    loginStatus.onComplete(false);
                                }

                            }

                            @Override
                            public void onResponse(BindResultInfo_SMS response) {
                                hideLoadingView();
                                dealResponse(response);
                            }
                        });
                    }
                    break;
                }
            case R.id.bt_change_phnum:
                showPopWindow();
                break;
        }
    }

    /**
     * On "success", loginSuccess is set before dismiss so the dismiss listener does not reopen the
     * TV login screen. The user names are then recorded, the native login is called, and the
     * account is saved. For example, pwd "abc" with app name "GameX" is stored as "abc_GameX"
     * under the number.
     */
    private void dealResponse(BindResultInfo_SMS response) {
        if (response.getFlag().equals("success")) {
            loginSuccess = true;
            dismiss();
            UserLogin.setXYAccountName(response.getXyCloudUserName());
            UserLogin.setUserNickName(response.getUserNickName());
            InitInfo.saveAotuLoginname(mContext, response.getUserNickName());
            Launcher.getInstance().callNativeLogin(2, response);
            if (loginStatus != null) {
                loginStatus.onComplete(true);
            }
            String temp = pwd + "_" + Utils.getAPPName(mContext);
            saveToLocal(number, temp, Utils.getAPPName(mContext));
            LOG.i("登陆成功", "");
        } else {
            if (loginStatus != null) {
                loginStatus.onComplete(false);
            }
            // A server message is shown only when both the flag and the message are non-empty.
            if (!TextUtils.isEmpty(response.getFlag()) && !TextUtils.isEmpty(response.getMessage())) {
                ToastUtil.show(mContext, response.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hidePopWindow();
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 界面焦点发生改变，用于适配底层布局大小
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Builds the account popup, which also loads stored accounts through initDate, the first
        // time the window gains focus.
        super.onWindowFocusChanged(hasFocus);
        LOG.e(TAG, " ---  onWindowFocusChange  ---");
        initPopWindow();
    }

    /**
     * Adapter for touch devices. It reuses convertView and caches its child views in a
     * PHViewHolder through the view tag; binding is done by bindViewHolder(PHViewHolder, int).
     */
    private class PhnumAdater extends BaseAdapter {
        @Override
        public int getCount() {
            return phnumList.size();
        }

        @Override
        public String getItem(int position) {
            return phnumList != null && phnumList.size() != 0 ? phnumList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PHViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_phnum_choose_item_ph, parent, false);
                viewHolder = new PHViewHolder();
                viewHolder.tv_gamename = (TextView) convertView.findViewById(R.id.tv_gamename);
                viewHolder.tv_phnum = (TextView) convertView.findViewById(R.id.tv_phnum);
                viewHolder.rl_delete = (PercentRelativeLayout) convertView.findViewById(R.id.rl_delete);
                viewHolder.rl_root = (PercentRelativeLayout) convertView.findViewById(R.id.rl_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PHViewHolder) convertView.getTag();
            }
            bindViewHolder(viewHolder, position);
            return convertView;
        }
    }

    /**
     * Adapter for non-touch devices. It caches views in a ViewHolder and binds them with the
     * ViewHolder overload, whose buttons can take key focus.
     */
    private class TVPhnumAdater extends BaseAdapter {
        @Override
        public int getCount() {
            return phnumList.size();
        }

        @Override
        public String getItem(int position) {
            return phnumList != null && phnumList.size() != 0 ? phnumList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_phnum_choose_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_gamename = (TextView) convertView.findViewById(R.id.tv_gamename);
                viewHolder.tv_phnum = (TextView) convertView.findViewById(R.id.tv_phnum);
                viewHolder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
                viewHolder.bt_ok = (Button) convertView.findViewById(R.id.bt_ok);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bindViewHolder(viewHolder, position);
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView tv_gamename;
        private TextView tv_phnum;
        private Button bt_delete;
        private Button bt_ok;
    }

    private class PHViewHolder {
        private PercentRelativeLayout rl_root;
        private TextView tv_gamename;
        private TextView tv_phnum;
        private PercentRelativeLayout rl_delete;
    }


    /**
     * Shows the formatted number and its game name. OK fills the form like a row selection, with
     * the placeholder when a password is stored; delete asks for confirmation and then refreshes
     * tvPhnumAdater. Buttons are made focusable so a remote can reach them inside the row.
     */
    private void bindViewHolder(ViewHolder viewHolder, int position) {
        final String phnum = phnumList.get(position);
        if (!TextUtils.isEmpty(phnum)) {
            final String PH_PATTERN = "%s %s %s";
            final String phnumStr = String.format(PH_PATTERN, phnum.substring(0, 3), phnum.substring(3, 7), phnum.substring(7, 11));
            String[] temp = ctHashMap.get(phnum).split("_");
            String curentGame = temp[1];
            viewHolder.tv_phnum.setText(phnumStr);
            viewHolder.bt_ok.setFocusable(true);
            viewHolder.bt_delete.setFocusable(true);
            viewHolder.tv_gamename.setText(curentGame);
            viewHolder.bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneNumber.setText(phnumStr);
                    String temp[] = ctHashMap.get(phnum).split("_");
                    pwd = temp[0];
                    ocurentGame = temp[1];
                    if (!TextUtils.isEmpty(pwd)) {
                        code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        code.setText(STR_TEMP);
                    } else {
                        code.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        code.setText("");
                    }
                    hidePopWindow();
                }
            });

            viewHolder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteConfirm(phnum, tvPhnumAdater);
                }
            });
        }
    }

    /**
     * Touch variant: labels the game as the most recent login and routes the delete area to
     * deleteConfirm with phnumAdater.
     */
    private void bindViewHolder(PHViewHolder viewHolder, int position) {
        final String phnum = phnumList.get(position);
        if (!TextUtils.isEmpty(phnum)) {
            final String PH_PATTERN = "%s %s %s";
            final String phnumStr = String.format(PH_PATTERN, phnum.substring(0, 3), phnum.substring(3, 7), phnum.substring(7, 11));
            String[] temp = ctHashMap.get(phnum).split("_");
            String curentGame = temp[1];
            viewHolder.tv_phnum.setText(phnumStr);
            viewHolder.tv_gamename.setText("最近登陆 : " + curentGame);
            viewHolder.rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteConfirm(phnum, phnumAdater);
                }
            });
        }
    }

    /**
     * On confirmation it deletes the account from the map and the file, then reloads through
     * initDate, which also refills the form from the new first entry. It refreshes the given
     * adapter and closes the popup once no accounts remain.
     */
    private void deleteConfirm(final String phnum, final BaseAdapter adapter) {
        final MyAlertDialog alertDialog = MyAlertDialog.getInstance(mContext);
        alertDialog.setAlertMes("您确定要删除账号" + phnum + " 吗？");
        alertDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFromLocal(phnum);
                initDate();
                adapter.notifyDataSetChanged();
                if (ctHashMap == null || ctHashMap.size() <= 0) {
                    hidePopWindow();
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public static void main(String args[]) {
    }

    /**
     * A login code of four or more characters makes the login button focusable. A single change
     * that inserts exactly four characters moves focus to login; setting the four-character
     * placeholder is one such change.
     */
    private class IdenCodeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LOG.e(TAG, "onTextChanged s  ：" + s.toString() + " ,count:" + count
                    + "  ,before:" + before + "" +
                    "  ,start:" + start);
            login.setFocusable(s.length() >= 4);
            if (count == 4) {
                login.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end after each change.
            code.setSelection(code.getText().toString().length());
        }
    }

    /**
     * Groups the number as you type. When one inserted character brings the length to 4, a space
     * goes after the 3rd character ("1234" becomes "123 4"); at length 9 a space goes after the
     * 8th ("123 45678" becomes "123 4567 8"). The setText call fires this watcher again with count
     * equal to the whole new length, so that pass does not reformat.
     */
    private class PhoneNumberWathcer implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LOG.e(TAG, "onTextChanged s  ：" + s.toString() + " ,count:" + count
                    + "  ,before:" + before + "" +
                    "  ,start:" + start);
            int length = s.toString().length();
            if (count == 1) {
                if (length == 4) {
                    String part1 = s.subSequence(0, 3).toString();
                    String part2 = s.subSequence(3, length).toString();
                    phoneNumber.setText(part1 + " " + part2);
                } else if (length == 9) {
                    String part1 = s.subSequence(0, 8).toString();
                    String part2 = s.subSequence(8, length).toString();
                    phoneNumber.setText(part1 + " " + part2);
                }
            }
            // Eleven digits plus two spaces make 13 characters. Only then can the get-code button
            // take focus, and setting a full number at once, as initDate does, moves focus there.
            getCode.setFocusable(s.length() >= 13);
            if (count == 13) {
                getCode.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Moves the cursor to the end, which setText would otherwise reset. Clearing the field
            // also drops the password placeholder so a blank form cannot be sent as a password
            // login.
            phoneNumber.setSelection(phoneNumber.getText().toString().length());
            if (phoneNumber.getText().toString().length() == 0) {
                code.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                code.setText("");
            }
        }
    }
}
