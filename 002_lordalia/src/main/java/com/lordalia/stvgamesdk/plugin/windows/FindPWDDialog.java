/*
 * Runs a multi-step password-recovery dialog. The user enters an account, the server reports
 * whether it exists and which phone it is bound to, and the user then either recovers by phone
 * (request an SMS code, verify it, set a new password) or contacts support by phone or QQ. Only
 * one of five panels is shown at a time: each step calls setDefaultViewStatus to hide them all,
 * then shows the next one. The account, bound phone and SMS code pass between steps through static
 * fields, so confirmAccount must succeed before getPhCode, checkSMSCode and submmitNewPwd have
 * what they send. On devices where DensityUtil.isPhone is false, focus listeners restyle inputs
 * and option rows and a QR code for the support QQ is displayed.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.RePWDResult;
import com.lordalia.stvgamesdk.plugin.bean.XYBindInfo;
import com.lordalia.stvgamesdk.plugin.framework.utils.BitmapUtil;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.QQUtil;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.TimeButton;

/**
 * getLayout, initView and getBackGroundColor override parent hooks, and mContext and
 * baseRealScreenSize are inherited rather than declared here; the dialog is itself the click
 * listener for every step button and option row.
 */
public class FindPWDDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "FindPWDDialog";
    /**
     * 确认账号
     */
    private PercentRelativeLayout rl_confirm_account;
    /**
     * 手机和QQ 切换
     */
    private PercentRelativeLayout rl_find_pwd_way;
    /**
     * 找回方式
     */
    private PercentRelativeLayout rl_findby_phone;
    /**
     * Option rows for the two recovery ways; on focus, MyOnFouceListener recolors each row
     * together with its paired label (tv_findby_phone with tv_imag, tv_findby_qq with tv_imag2).
     */
    private PercentRelativeLayout rl_findby_qq;
    private TextView tv_findby_phone;
    private TextView tv_findby_qq;
    private TextView tv_imag;
    private TextView tv_imag2;
    /**
     * The support-contact panel and the SMS-code panel; together with rl_confirm_account,
     * rl_find_pwd_way and rl_reset_pwd these are the five panels setDefaultViewStatus hides.
     */
    private PercentRelativeLayout rl_root_qq;
    private PercentRelativeLayout rl_root_phone;
    /**
     * 设置新密码
     */
    private PercentRelativeLayout rl_reset_pwd;

    private EditText et_account;
    private Button btn_next;
    private TextView tv_servise_phone;
    private TextView tv_servise_qq;
    private ImageView im_qq;
    private TextView tv_dec;
    private EditText et_smscode;
    /**
     * Countdown button for requesting the SMS code; getPhCode turns its counting on before the
     * request and each callback path turns it off.
     */
    private TimeButton btn_re_getcode;
    private Button btn_getcode_next;
    private EditText et_newpwd;
    private EditText et_re_newpwd;
    private Button btn_ok;
    /**
     * Close button, whose visibility is decided each time the dialog is shown: visible on phones,
     * invisible elsewhere.
     */
    private Button ib_close;
    private TextView tv_title;
    /**
     * Filled by getService from DatConfigManager and used when the support phone or QQ text is
     * tapped.
     */
    private String phonenumber;
    private String qqNumber;

    /**
     * Static, so shared by every instance and kept after dismiss. account is written by
     * confirmAccount, bindPhoneNumber by a successful existence check and SMSCode by checkSMSCode,
     * and submmitNewPwd sends all three; an empty string means the step has not run yet.
     */
    private static String account = "";
    private static String bindPhoneNumber = "";
    private static String SMSCode = "";

    /**
     * Account-to-stored-password map built with capacity argument 10; saveToLocal replaces it with
     * the map from LoginByGuestWindow or from the account file before adding an entry.
     */
    private static LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<>(10);

    public FindPWDDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    public int getLayout() {
        // The layout must contain every id looked up in initView; a missing id gives null from
        // findViewById and a crash on the first call on that view.
        return R.layout.layout_find_pwd_dialog;
    }

    /**
     * Looks up every view, wires the click and focus listeners, styles the four inputs, opens on
     * the account panel and finally loads the support contacts.
     */
    @Override
    public void initView(View rooView) {
        /*  layout_find_pwd_dialog    */
        /* 确认账号 */
        rl_confirm_account = (PercentRelativeLayout) rooView.findViewById(R.id.rl_confirm_account);
        /**
         * 手机和账号切换
         */
        rl_find_pwd_way = (PercentRelativeLayout) rooView.findViewById(R.id.rl_find_pwd_way);
        rl_findby_phone = (PercentRelativeLayout) rooView.findViewById(R.id.rl_findby_phone);
        rl_findby_qq = (PercentRelativeLayout) rooView.findViewById(R.id.rl_findby_qq);
        rl_findby_phone.setOnClickListener(this);
        rl_findby_qq.setOnClickListener(this);
        // Focus listeners are installed on all devices, but MyOnFouceListener does nothing when
        // DensityUtil.isPhone is true.
        rl_findby_phone.setOnFocusChangeListener(new MyOnFouceListener());
        rl_findby_qq.setOnFocusChangeListener(new MyOnFouceListener());

        tv_findby_phone = (TextView) rooView.findViewById(R.id.tv_findby_phone);
        tv_findby_qq = (TextView) rooView.findViewById(R.id.tv_findby_qq);

        tv_imag = (TextView) rooView.findViewById(R.id.tv_imag);
        tv_imag2 = (TextView) rooView.findViewById(R.id.tv_imag2);

        rl_root_qq = (PercentRelativeLayout) rooView.findViewById(R.id.rl_root_qq);
        rl_root_phone = (PercentRelativeLayout) rooView.findViewById(R.id.rl_root_phone);
        rl_reset_pwd = (PercentRelativeLayout) rooView.findViewById(R.id.rl_reset_pwd);


        et_account = (EditText) rooView.findViewById(R.id.et_account);
        btn_next = (Button) rooView.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        et_account.setOnFocusChangeListener(new MyOnFouceListener());

        //通过QQ联系客服申诉找回
        tv_servise_phone = (TextView) rooView.findViewById(R.id.tv_servise_phone);
        tv_servise_qq = (TextView) rooView.findViewById(R.id.tv_servise_qq);
        //二维码
        im_qq = (ImageView) rooView.findViewById(R.id.im_qq);
        tv_dec = (TextView) rooView.findViewById(R.id.tv_dec);


        /** 通过手机号 页面 */
        et_smscode = (EditText) rooView.findViewById(R.id.et_smscode);
        btn_re_getcode = (TimeButton) rooView.findViewById(R.id.btn_re_getcode);
        btn_getcode_next = (Button) rooView.findViewById(R.id.btn_getcode_next);
        et_smscode.setOnFocusChangeListener(new MyOnFouceListener());
        btn_re_getcode.setOnClickListener(this);
        btn_getcode_next.setOnClickListener(this);

        et_newpwd = (EditText) rooView.findViewById(R.id.et_newpwd);
        et_newpwd.setOnFocusChangeListener(new MyOnFouceListener());
        et_re_newpwd = (EditText) rooView.findViewById(R.id.et_re_newpwd);
        et_re_newpwd.setOnFocusChangeListener(new MyOnFouceListener());
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);


        // Corner radius is 1% of baseRealScreenSize[0], truncated to int; for 1920 that is 19.2,
        // giving 19.
        int radius = (int) (baseRealScreenSize[0] * 0.01f);
        et_account.setBackgroundDrawable(SelectorUtil.getDrawable(radius, Color.parseColor("#3358585b"), 1, Color.parseColor("#33ffffff")));
        et_smscode.setBackgroundDrawable(SelectorUtil.getDrawable(radius, Color.parseColor("#3358585b"), 1, Color.parseColor("#33ffffff")));
        et_re_newpwd.setBackgroundDrawable(SelectorUtil.getDrawable(radius, Color.parseColor("#3358585b"), 1, Color.parseColor("#33ffffff")));
        et_newpwd.setBackgroundDrawable(SelectorUtil.getDrawable(radius, Color.parseColor("#3358585b"), 1, Color.parseColor("#33ffffff")));


        tv_title = (TextView) rooView.findViewById(R.id.tv_title);

        // The support phone and QQ texts act as links only on phones; elsewhere they stay plain
        // text and the QR image set up in getService takes their place.
        if (DensityUtil.isPhone(mContext)) {
            tv_servise_qq.setClickable(true);
            tv_servise_qq.setOnClickListener(this);
            tv_servise_phone.setClickable(true);
            tv_servise_phone.setOnClickListener(this);
        }
        ib_close = (Button) rooView.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPWDDialog.this.dismiss();
            }
        });
        //默认显示第一个界面 确认账号
        setDefaultViewStatus();
        tv_title.setText("密码找回");
        rl_confirm_account.setVisibility(View.VISIBLE);

        // Close-button visibility is applied in the show listener, so it is set each time the
        // dialog appears, not only once in initView.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (DensityUtil.isPhone(mContext)) {
                    ib_close.setVisibility(View.VISIBLE);
                } else {
                    ib_close.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Runs last because it writes into tv_servise_phone, tv_servise_qq and im_qq, which are
        // looked up above.
        getService();

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any other id falls through with no effect. The two support ids
        // reach this switch only on phones, since their listeners are set only there.
        switch (v.getId()) {
            case R.id.btn_re_getcode:
                getPhCode();
                break;
            case R.id.btn_ok:
                //重置密码
                submmitNewPwd();
                break;
            case R.id.btn_next:
                //确认账号
                confirmAccount();
                break;
            // Phone route: on non-phone devices focus moves to the get-code button, and the
            // description shows bindPhoneNumber as returned by StringUtils.getStarString3 with the
            // arguments 3 and 4.
            case R.id.rl_findby_phone://手机号
                tv_title.setText("通过手机号找回");
                setDefaultViewStatus();
                if (!DensityUtil.isPhone(mContext)) {
                    btn_re_getcode.requestFocus();
                }
                String s = StringUtils.getStarString3(bindPhoneNumber, 3, 4);
                tv_dec.setText("您的账号已绑定：" + s + "，点击获取验证码");
                rl_root_phone.setVisibility(View.VISIBLE);
                break;
            // QQ route: the QR image is hidden on phones, where the tappable QQ text is used
            // instead.
            case R.id.rl_findby_qq://QQ联系客服申诉找回
                tv_title.setText("联系客服申诉找回");
                setDefaultViewStatus();
                rl_root_qq.setVisibility(View.VISIBLE);
                //二维码只在非手机设备上显示
                if (DensityUtil.isPhone(mContext)) {
                    im_qq.setVisibility(View.GONE);
                } else {
                    im_qq.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_servise_phone://游戏客服电话
                // Uses the number cached by getService, not a fresh read of the config.
                Util.callPhone(mContext, phonenumber);
                break;
            case R.id.tv_servise_qq://游戏客服QQ
                QQUtil.jumpToQQ(mContext, qqNumber);
                break;
            case R.id.btn_getcode_next:
                checkSMSCode();
                break;
        }
    }



    /**
     * 确认账号
     */
    private void confirmAccount() {
        // The static account is overwritten before validation, so even a rejected entry replaces
        // the previous one. An empty account and one that fails Util.isAccountLegal show the same
        // toast.
        account = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            //账号一栏不能为空
            ToastUtil.show(mContext, "账号不存在");
            return;
        }
        if (!Util.isAccountLegal(account)) {
            ToastUtil.show(mContext, "账号不存在");
            return;
        }

        //根据账号获取绑定信息
        Api.isXYAccountExist(account, new JsonCallback<XYBindInfo>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, "网络异常,请稍后重试~");
            }

            @Override
            public void onResponse(XYBindInfo response) {
                if (response != null) {
                    String flag = response.getFlag();
                    if (flag.equals("success")) {
                        boolean exist = response.isIsExist();
                        if (exist) {
                            //该账号存在
                            setDefaultViewStatus();
                            rl_find_pwd_way.setVisibility(View.VISIBLE);
                            rl_findby_phone.setVisibility(View.VISIBLE);
                            if (!DensityUtil.isPhone(mContext)) {
                                rl_findby_phone.requestFocus();
                            }
                            // bindPhoneNumber is assigned only here; getPhCode, checkSMSCode and
                            // submmitNewPwd all rely on it.
                            bindPhoneNumber = response.getPhone();
                        } else {
                            // Phone recovery is not offered, so the phone row is hidden and focus
                            // goes to the QQ row on non-phone devices.
                            setDefaultViewStatus();
                            rl_find_pwd_way.setVisibility(View.VISIBLE);
                            rl_findby_phone.setVisibility(View.GONE);
                            if (!DensityUtil.isPhone(mContext)) {
                                rl_findby_qq.requestFocus();
                            }

                        }
                    } else {
                        ToastUtil.show(mContext, "账号不存在");
                    }
                }

            }
        });
    }

    /**
     * 获取验证码
     */
    private void getPhCode() {
        // Does nothing while bindPhoneNumber is empty, so no request is sent and the countdown
        // does not start.
        if (!TextUtils.isEmpty(bindPhoneNumber)) {

            btn_re_getcode.setBegainCount(true);
            // Asks the server to send a code with purpose "reset" for this app name to the bound
            // phone.
            Api.getPhoneCode(Launcher.mAppName, bindPhoneNumber, "reset", new Api.ApiCallback() {
                @Override
                public void onError(Exception e) {
                    LOG.i(TAG, "getPhoneCode onError:" + e.getMessage());
                    btn_re_getcode.setBegainCount(false);
                    ToastUtil.show(mContext, "网络异常,请稍后重试!");
                }

                @Override
                public void onResponse(Object response) {
                    // This callback receives the raw JSON string and parses it here; if parsing
                    // yields null, the failure toast is shown.
                    BaseResult baseResult = GsonUtil.parseJsonToBean((String) response, BaseResult.class);
                    if (baseResult != null && baseResult.getFlag().equals("success")) {
                        if (!DensityUtil.isPhone(mContext)) {
                            et_smscode.requestFocus();
                        }
                        btn_re_getcode.setBegainCount(false);
                    } else {
                        String errorStr = "验证码获取失败";
                        if (baseResult != null) {
                            baseResult.getFlag();
                        }
                        btn_re_getcode.setBegainCount(false);
                        ToastUtil.show(mContext, errorStr);
                    }

                }
            });
        }
    }

    /**
     * 检查短信验证码 是否正确
     */
    private void checkSMSCode() {

        // The trimmed code is kept in the static SMSCode because submmitNewPwd sends it again with
        // the new password.
        SMSCode = et_smscode.getText().toString().trim();
        if (TextUtils.isEmpty(SMSCode)) {
            ToastUtil.show(mContext, "短信验证码不能为空");
        } else {
            Api.checkSmsCode(bindPhoneNumber, Launcher.mAppName, SMSCode, new JsonCallback<BaseResult>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.show(mContext, "网络异常,请稍后重试~");
                }

                @Override
                public void onResponse(BaseResult response) {
                    if (response != null) {
                        String flag = response.getFlag();
                        // Accepts either flag, ignoring case: "SUCCESS" or "200" both pass. A null
                        // response produces no feedback.
                        if (flag.equalsIgnoreCase("success") || flag.equalsIgnoreCase("200")) {
                            setDefaultViewStatus();
                            tv_title.setText("设置新密码");
                            rl_reset_pwd.setVisibility(View.VISIBLE);
                            if (!DensityUtil.isPhone(mContext)) {
                                et_newpwd.requestFocus();
                            }
                        } else {
                            ToastUtil.show(mContext, "验证码错误");
                        }
                    }

                }
            });
        }
    }

    /**
     * 修改新密码
     */
    private void submmitNewPwd() {
        // Checks run in order: empty, then Util.isPWDLegal on both entries, then equality, then
        // the request. For example, "abc" typed twice fails the legality check before the two are
        // compared.
        final String newPwd = et_newpwd.getText().toString().trim();
        String reNewPwd = et_re_newpwd.getText().toString().trim();

        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(reNewPwd)) {
            ToastUtil.show(mContext, "密码不能为空");
            return;
        }
        if (Util.isPWDLegal(newPwd) && Util.isPWDLegal(reNewPwd)) {
            if (!newPwd.equals(reNewPwd)) {
                ToastUtil.show(mContext, "两次密码不一致，请重新输入~");
                return;
            } else {
                //修改密码
                Api.setNewPWDByCode(account, bindPhoneNumber, Util.md5(newPwd), Launcher.mAppName, SMSCode, new JsonCallback<RePWDResult>() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtil.show(mContext, "网络异常,请稍后重试~");
                    }

                    @Override
                    public void onResponse(RePWDResult response) {
                        if (response != null) {
                            String flag = response.getFlag();
                            if (flag.equalsIgnoreCase("success")) {
                                //修改成功 保存密码  离开界面
                                String temp = Util.md5(newPwd) + "_" + Utils.getAPPName(mContext);
                                saveToLocal(account, temp);
                                ToastUtil.show(mContext, "设置成功");
                                FindPWDDialog.this.dismiss();
                            } else {
                                // The server's message is shown only when both the flag and the
                                // message are non-empty; otherwise a generic server-error toast
                                // appears.
                                if (!TextUtils.isEmpty(response.getFlag()) && !TextUtils.isEmpty(response.getResultMessage())) {
                                    ToastUtil.show(mContext, response.getResultMessage());
                                } else {
                                    ToastUtil.show(mContext, "服务器内部异常");
                                }
                            }
                        }

                    }
                });

            }
        } else {
            ToastUtil.show(mContext, " 请输入6-16位数字或字母");
        }
    }

    /**
     * 隐藏所有页面
     */
    private void setDefaultViewStatus() {
        /** 确认账号 */
        rl_confirm_account.setVisibility(View.GONE);
        /** 选择找回方式 */
        rl_find_pwd_way.setVisibility(View.GONE);
        /* 通过QQ联系客服申诉找回 */
        rl_root_qq.setVisibility(View.GONE);
        /* 通过手机号  */
        rl_root_phone.setVisibility(View.GONE);
        /* 设置新密码 */
        rl_reset_pwd.setVisibility(View.GONE);

    }

    /**
     * Active only when DensityUtil.isPhone is false. The four input ids are styled through
     * setEditViewStyle, the two option rows through setRelativeStyle, and any other view is
     * ignored.
     */
    class MyOnFouceListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!DensityUtil.isPhone(mContext)) {
                EditText editText = null;
                PercentRelativeLayout rl = null;
                if (v instanceof EditText) {
                    editText = (EditText) v;
                } else if (v instanceof PercentRelativeLayout) {
                    rl = (PercentRelativeLayout) v;
                }
                if (editText != null) {
                    switch (v.getId()) {
                        case R.id.et_smscode:
                        case R.id.et_account:
                        case R.id.et_newpwd:
                        case R.id.et_re_newpwd:
                            setEditViewStyle(editText, hasFocus);
                            break;

                    }

                } else if (rl != null) {
                    switch (v.getId()) {
                        case R.id.rl_findby_phone:
                            setRelativeStyle(tv_findby_phone, tv_imag, rl_findby_phone, hasFocus);
                            break;
                        case R.id.rl_findby_qq:
                            setRelativeStyle(tv_findby_qq, tv_imag2, rl_findby_qq, hasFocus);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Switches both labels' text colors and the row background between the focused and normal
     * drawable resources.
     */
    private void setRelativeStyle(TextView way, TextView dec, PercentRelativeLayout rl, boolean hasFocus) {
        if (hasFocus) {
            way.setTextColor(Color.parseColor("#c2eda0"));
            dec.setTextColor(Color.parseColor("#c2eda0"));
            rl.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_focused));
        } else {
            way.setTextColor(Color.parseColor("#f0f0f0"));
            dec.setTextColor(Color.parseColor("#f0f0f0"));
            rl.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_et_sms_bg_plugin_normal));
        }
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key dismisses the dialog and is still passed to the parent handler afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Takes the in-memory map from LoginByGuestWindow when available, otherwise loads it from the
     * account file. It removes any existing entry for the account before putting the new one, then
     * writes the whole map back to the same file.
     */
    private void saveToLocal(String authName, String password) {
        if (LoginByGuestWindow.getCtHashMap() != null) {
            ctHashMap = LoginByGuestWindow.getCtHashMap();
        } else {
            //在本地获取
            ctHashMap = FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
        }
        if (ctHashMap.containsKey(authName)) {
            ctHashMap.remove(authName);
        }
        ctHashMap.put(authName, password);
        FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
    }

    /*
     * 获取客服电话 qq qq二维码图片
     */
    private void getService() {
        // If a config value is null, String.format with %s displays it as the text "null".
        phonenumber = DatConfigManager.getInstance().getServicePhoneNumber();
        qqNumber = DatConfigManager.getInstance().getServiceQQ();
        tv_servise_phone.setText(String.format("客服电话 : %s", DatConfigManager.getInstance().getServicePhoneNumber()));
        // The QR image is only generated where it will be displayed, that is, off phones.
        if (!DensityUtil.isPhone(mContext)) {
            showQRImage(DatConfigManager.getInstance().getServiceQQQr());
        }
        tv_servise_qq.setText(String.format("客服QQ : %s", DatConfigManager.getInstance().getServiceQQ()));
    }

    /**
     * A null or empty url leaves the image unchanged. Otherwise the QR bitmap is built around a
     * logo loaded from a resource, and any exception is printed, leaving the previous image in
     * place.
     */
    public void showQRImage(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Bitmap logoBitmap = BitmapUtil.createBitmapFromResource(mContext, R.drawable.qr_center_logo_text);
                Bitmap bitmap = QRCodeUtil.generateQrCodeBitmap(mContext, url, logoBitmap);
                im_qq.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
