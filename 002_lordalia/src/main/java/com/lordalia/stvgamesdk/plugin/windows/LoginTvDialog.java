/*
 * Builds and drives a login dialog that lists several sign-in methods in a menu column and shows
 * the matching form in a content frame beside it. Each time it is shown, it reads the menu setup
 * from preferences and attaches shared click and focus listeners to the menu entries. Clicking or
 * focusing an entry switches the content page through the fragment layout manager. A WeChat result
 * can be waiting in WxLoginHelper when the dialog appears, or it can arrive later as a local
 * broadcast; in both cases it goes to the Launcher and the dialog closes. The show listener sets
 * INSTANCE, registers the receiver and installs a LoginStatusManager callback, and the dismiss
 * listener clears the first two, so closeTvDialog only reaches a dialog that is currently shown.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.MyLOG;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginBtnItem;
import com.lordalia.stvgamesdk.plugin.bean.LoginInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.framework.utils.DeviceUtil;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.PermissionUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.QQUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.widgets.CustomFrameLayout;
import com.lordalia.stvgamesdk.plugin.widgets.CustomRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.LoginLeftMenu;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.base.OnFocusSearchListener;
import com.lordalia.stvgamesdk.plugin.widgets.base.OnNextFocusViewListener;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginByChannelLayout;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginByPhoneLayout;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginByWechatLayout;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginByYAccountLayout;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginStatusManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog with two modes chosen by whether a callback is passed. With a callback, the menu column
 * is visible and back keys are forwarded to the callback. Without one, the menu is removed and the
 * dialog opens straight onto the page chosen by loginType.
 */
public class LoginTvDialog extends BaseDialog implements View.OnClickListener, OnNextFocusViewListener {

    private static final String TAG = "LoginTvDialog";
    private static final String ACCESS_TOKEN = "wchat_access_token";
    private static final String IS_PHONE = "LoginWindowIsPHone";
    public static final String CACHE_SERVICE_INFO = "LoginTvDialogServiceInfo";
    /**
     * Preference key for a boolean flag. setCanExit writes true before every click that onClick
     * handles, and the WeChat click writes the negation of regToWeichat's result.
     */
    public static final String CAN_SHOW_EXIT = "plugin_can_exit";

    /**
     * Set to the most recently shown dialog. On dismiss it is cleared only if it still points at
     * that dialog, so dismissing an older dialog does not wipe a newer one's reference.
     */
    public static LoginTvDialog INSTANCE = null;

    private final String[] channels = {"lehihi", "lehaihai", "leyoupay", "xiaoqi", "xiongmaowan", "TT", "tt", "youxifan", "ttpay", "tianqi", "youhao", "jiuyao", "niudao", "haixin_ph"
            , "kuaiyouph", "miguo", "tianyuyou", "landie","yeshen"};
    private TvDialogCallback callback;

    @Override
    public int getLayout() {
        return R.layout.layout_login_tv;
    }

    private IWXAPI api;
    private ImageButton plugin_download;
    private TextView tv_Number;
    private ImageView mQRCode_pic;
    // 客服信息面板
    private LinearLayout mCSInfo;
    //二维码
    private String qrUrl;
    //QQ号码
    private String qqNumber;
    /**
     * Group key read from DatConfigManager on every show. On phones the customer-service click
     * uses it; qrUrl is read at the same time and only decides whether CustomServiceWindow opens
     * on other devices.
     */
    private String mobileKey;

    private TextView tv_version;
    private TextView tv_login_type;

    /**
     * Looks up views, attaches listeners and builds the content pages. initEvent must run before
     * any setLoginBtn call because it creates the listener objects that setLoginBtn attaches.
     * setUp(rl_core) prepares the frame that switchLoginType later fills with the pages created by
     * initLoginView.
     */
    @Override
    public void initView(View rootView) {
        iv_center_cover = rootView.findViewById(R.id.iv_center_cover);
        sync_tv = (LoginLeftMenu) rootView.findViewById(R.id.plugin_sync_tv);
        login_guest = (LoginLeftMenu) rootView.findViewById(R.id.plugin_login_guest);
        login_phone = (LoginLeftMenu) rootView.findViewById(R.id.plugin_login_phone);
        login_weichat = (LoginLeftMenu) rootView.findViewById(R.id.plugin_login_weichat);
        btn_layout = rootView.findViewById(R.id.btn_layout);
        rl_core = rootView.findViewById(R.id.rl_core);
        plugin_download = (ImageButton) rootView.findViewById(R.id.plugin_download);
        mCSInfo = rootView.findViewById(R.id.ll_cs_info);
        tv_version = rootView.findViewById(R.id.tv_version);
        tv_login_type = rootView.findViewById(R.id.tv_login_type);
        // Focus on the customer-service panel only logs an analytics event; clicks on it go to
        // onClick.
        mCSInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    UMEvent.onEvent(mContext,"LOGIN_OPTION_service_btn_selected");
                }
            }
        });
        tv_Number  = (TextView) rootView.findViewById(R.id.tv_qq_number);
        mQRCode_pic = rootView.findViewById(R.id.iv_qr_pic);
        initEvent();

            // Returns true for every key, so any key delivered to the root view while it holds
            // focus is consumed there.
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return true;
                }
            });

        tv_Number.getPaint().setAntiAlias(true);
        // When the preference is false the button is made INVISIBLE rather than GONE, so it keeps
        // its space and the surrounding views do not shift.
        boolean downloadBtnShow = PreferenceUitl.getInstance(mContext).getBoolean("downloadBtnShow", false);
        if (downloadBtnShow) {
            plugin_download.setVisibility(View.VISIBLE);
        } else {
            plugin_download.setVisibility(View.INVISIBLE);
        }
        tv_version.setText("V" + PluginConstants.SDK_VERSION_NAME);
        initDialog();
        getFragmentLayoutManager().setUp(rl_core);
        initLoginView();

        login_tv_root = rootView.findViewById(R.id.login_tv_root);
        // Handles the right direction key when focus is on a menu entry and an entry has already
        // been selected: focus jumps to the first focus view of the page currently in rl_core. In
        // every other case this returns null.
        login_tv_root.setOnFocusSearchListener(new OnFocusSearchListener() {
            @Override
            public View focusSearch(View focused, int direction) {
               //使右键移动到内容布局去
                if(direction == View.FOCUS_RIGHT && focused instanceof LoginLeftMenu){
                    if(currentSelectedView!=null){
                        return getFragmentLayoutManager().getCurrentLayout().getFirstFocusView();
                    }
                }
                return null;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private WxReceiver wxReceiver;
    private WeiChatClicklistener weiChatClicklistener;
    private PhoneClickListener phoneClickListener;
    private XiaoyClickListener xiaoyClickListener;
    private ThirdClickListener thirdClickListener;
    private GuestClickListener guestClickListener;
    private WeiChatFocusChangeListener weiChatFocusChangeListener;
    private PhoneFocusChangeListener phoneFocusChangeListener;
    private GuestFocusChangeListener xiaoyFocusChangeListener;
    private ThirdFocusChangeListener thirdFocusChangeListener;
    /**
     * Menu entry currently in the selected state. nextFocusView hands it back to the content
     * pages, and the right-key jump to a page happens only once it is non-null.
     */
    private View currentSelectedView;
    private FastLoginDialog fastLoginDialog;
    private Activity mActivity;
    /**
     * Static, so all instances share it. It is overwritten with the current orientation on every
     * show.
     */
    private static int ori ;
    private View contentView;
    private ImageView currentIcon;
    private ImageView iv_center_cover;
    private EditText et_username;
    private Button bt_login;
    private LoginLeftMenu sync_tv;
    private LoginLeftMenu login_guest;
    private LoginLeftMenu login_phone;
    private LoginLeftMenu login_weichat;
    private PercentLinearLayout btn_layout;
    private LoginByPhoneLayout loginByPhoneLayout;
    private LoginByWechatLayout loginByWechatLayout;
    private LoginByYAccountLayout loginByYAccountLayout;
    private LoginByChannelLayout loginByChannelLayout;
    private CustomFrameLayout rl_core;
    /**
     * -1 means no page was requested. setDefaultFocus treats -1 like LOGIN_TYPE_WECHAT, while
     * switchLoginType matches none of its branches for -1 and switches no page in.
     */
    private int loginType = -1;
    public static final int LOGIN_TYPE_PHONE = 0;
    public static final int LOGIN_TYPE_WECHAT = 1;
    public static final int LOGIN_TYPE_ACCOUNT = 2;
    public static final int LOGIN_TYPE_CHANNEL = 3;
    private LoginCompleteListener loginCompleteListener;
    private OnMenuClicked onMenuClicked;
    private CustomRelativeLayout login_tv_root;

    private void setSyncBtn() {}

    /**
     * Builds the SMS and guest windows in advance without showing them. Either one closes this
     * dialog only when its login reports success.
     */
    private void initDialog(){
        loginTv_pnWindow = new LoginSmsWindow(mContext, new LoginStatus() {
            @Override
            public void onComplete(boolean isSuccess) {
                if(isSuccess)
                dismissDialog();
            }
        });
        loginGuestWindow = new LoginByGuestWindow(mContext, contentView, new LoginStatus() {
            @Override
            public void onComplete(boolean isSuccess) {
                if(isSuccess) dismissDialog();
            }
        });
    }
    private LoginSmsWindow loginTv_pnWindow;
    private LoginByGuestWindow loginGuestWindow;
    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }


    /**
     * Creates one instance of each listener, which setLoginBtn then shares between entries. The
     * guest focus listener is stored in xiaoyFocusChangeListener, and setLoginBtn attaches it to
     * types 4 and above as well as to unknown types.
     */
    private void initEvent() {

        plugin_download.setOnClickListener(this);
        mCSInfo.setOnClickListener(this);

        weiChatClicklistener = new WeiChatClicklistener();
        phoneClickListener = new PhoneClickListener();
        xiaoyClickListener = new XiaoyClickListener();
        thirdClickListener = new ThirdClickListener();
        guestClickListener = new GuestClickListener();
        weiChatFocusChangeListener = new WeiChatFocusChangeListener();
        phoneFocusChangeListener = new PhoneFocusChangeListener();
        xiaoyFocusChangeListener = new GuestFocusChangeListener();
        thirdFocusChangeListener = new ThirdFocusChangeListener();
    }

    /**
     * Parses the menu setup from JSON in the UserLoginEventLoginBtn preference and assigns items
     * to slots by count. One item fills login_guest. Three fill wechat, phone and guest in list
     * order. Four fill wechat, phone, sync_tv and guest. Any other count, a null list or a null
     * parse result falls back to setNormal. The slot is chosen by position but the icon, label and
     * listeners by the item's type: for a three-item list with types 2, 1, 3, the login_weichat
     * slot shows the phone entry.
     */
    private void resetBtn() {
        String string = PreferenceUitl.getInstance(mContext).getString("UserLoginEventLoginBtn", "");

        LOG.i("获取登录按钮数据" ,string);
        LoginInfo info = GsonUtil.parseJsonToBean(string,LoginInfo.class);
        if(info != null){
            List<LoginBtnItem> btnItems = info.getLoginBtnItems();
            LOG.i("获取登录按钮数据 btnItems.size() = ","btnItems.size() = " + (btnItems != null ? btnItems.size() : null));
            if(btnItems != null){
                // Padding uses the raw count even when that count then falls back to defaults. For
                // example, two items get the smaller padding and the setNormal entries.
                setLayoutPadding(btnItems.size());
                if(btnItems.size() == 1){
                    setLoginBtn(login_guest,btnItems.get(0));
                }else if(btnItems.size() == 3){
                    setLoginBtn(login_weichat,btnItems.get(0));
                    setLoginBtn(login_phone,btnItems.get(1));
                    setLoginBtn(login_guest,btnItems.get(2));
                }else if(btnItems.size() == 4){
                    setLoginBtn(login_weichat,btnItems.get(0));
                    setLoginBtn(login_phone,btnItems.get(1));
                    setLoginBtn(sync_tv,btnItems.get(2));
                    setLoginBtn(login_guest,btnItems.get(3));
                }else {
                    LOG.i("按钮items数据为0 设置默认",string);
                    setNormal();
                }
            }else {
                LOG.i("按钮items数据为空 设置默认",string);
                setNormal();
            }
        }else {
            LOG.i("按钮info数据为空 设置默认",string);
            setNormal();
        }
        // With a callback, the menu is shown and focus goes to the entry matching loginType.
        // Without one, the menu is removed and loginType's page is switched in directly; a
        // loginType of -1 switches no page in.
        if(callback!=null){
            btn_layout.setVisibility(View.VISIBLE);
            setDefaultFocus();
        }else {
            btn_layout.setVisibility(View.GONE);
            switchLoginType(loginType);
            tv_login_type.setText("使用小y账号登录\n享受更多游戏福利");
        }

    }

    /**
     * Acts only on non-phone devices. Both LOGIN_TYPE_ACCOUNT and LOGIN_TYPE_CHANNEL focus
     * login_guest, whatever type resetBtn gave that slot.
     */
    private void setDefaultFocus(){
        if(!DensityUtil.isPhone(mContext)) {
            if (loginType == -1||loginType == LOGIN_TYPE_WECHAT) {

                setFocuseItem(login_weichat);
            } else if (loginType == LOGIN_TYPE_PHONE) {

                setFocuseItem(login_phone);
            } else if (loginType == LOGIN_TYPE_ACCOUNT) {

                setFocuseItem(login_guest);
            } else if (loginType == LOGIN_TYPE_CHANNEL) {

                setFocuseItem(login_guest);
            }

        }
    }

    /**
     * requestFocus on a view that already has focus does not fire its focus listener, so in that
     * case the page switch and selection are done here. Otherwise the request triggers the focus
     * listener that setLoginBtn attached, and that listener performs the switch for the entry's
     * own type.
     */
    private void setFocuseItem(View view){
        if(view.hasFocus()){
            switchLoginType(loginType);
            setCurrentSelectedView(view);
        }else {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.requestFocusFromTouch();
        }
    }


    /**
     * Sets vertical padding as a fraction of the height DensityUtil reports: 8% for a single item
     * and 5.6% otherwise. For a height of 1080, (int)(1080*0.08)=86 and (int)(1080*0.056)=60,
     * applied to both top and bottom.
     */
    private void setLayoutPadding(int size){
        int screenHeight = DensityUtil.getScreenHeight(mContext);
        int dp = (int) (screenHeight * 0.056);
        int new_dp = (int) (screenHeight * 0.08);
        if(size == 1) {
            btn_layout.setPadding(0,new_dp,0,new_dp);
        }else {

            btn_layout.setPadding(0,dp,0,dp);
        }
    }

    /**
     * Default menu: type 1 on the wechat slot and type 2 on the phone slot. login_guest gets type
     * 0, which setLoginBtn maps to its final else branch, but only when the orientation is not
     * portrait.
     */
    private void setNormal(){
        setLoginBtn(login_weichat,new LoginBtnItem(1));
        setLoginBtn(login_phone,new LoginBtnItem(2));
        if (DeviceState.getOrientation(getContext()) !=  Configuration.ORIENTATION_PORTRAIT) {
            setLoginBtn(login_guest,new LoginBtnItem(0));
        }
    }

    /**
     * Picks the icon, label and listener pair from the item's type: 1 is WeChat, 2 is phone, 3 is
     * the channel page, and 4 or any other value uses the xiaoy listeners with different icons and
     * labels. The slot itself does not affect the choice, and the entry is made visible whatever
     * visibility the layout gave it.
     */
    private void setLoginBtn(LoginLeftMenu imageButton, LoginBtnItem btnItem){
        int resID = -1;
        String s = "";
        View.OnClickListener onClickListener;
        View.OnFocusChangeListener onFocusChangeListener;
        if(btnItem.getLoginType()==1){
            resID = R.drawable.icon_weichat_seletor;
            s="微信登录";
            onClickListener = weiChatClicklistener;
            onFocusChangeListener = weiChatFocusChangeListener;
        }else if(btnItem.getLoginType()==2){
            resID = R.drawable.icon_phone_seletor;
            s ="手机号登录";
            onClickListener = phoneClickListener;
            onFocusChangeListener = phoneFocusChangeListener;
        }
        else if(btnItem.getLoginType()==3){
            resID= R.drawable.icon_third_seletor;
            // Only the label changes for the CHANNEL_SHIBOYUN channel; the icon and listeners stay
            // the same.
            if(ApiConstant.CHANNEL_SHIBOYUN.equals(Launcher.mChannel)){
                s = "点击登录";
            }else {
                s = "账号登录";
            }

            onClickListener = thirdClickListener;
            onFocusChangeListener = thirdFocusChangeListener;
        }else if(btnItem.getLoginType()==4){
            resID = R.drawable.login_menu_xiaoy;
            s = "游客登录";
            onClickListener = xiaoyClickListener;
            onFocusChangeListener = xiaoyFocusChangeListener;
        }else {
            resID = R.drawable.icon_account_seletor;
            s = "小y登录";
            onClickListener = xiaoyClickListener;
            onFocusChangeListener = xiaoyFocusChangeListener;
        }

        imageButton.setIconImageResource(resID);
        imageButton.setText(s);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(onClickListener);
        imageButton.setOnFocusChangeListener(onFocusChangeListener);
    }


    /**
     * Clicks do nothing here. On this entry the page switch comes from ThirdFocusChangeListener,
     * and the channel login itself comes from the channel page's own login button.
     */
    public class ThirdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Opens a FastLoginDialog only when a network is connected and no earlier one is still
     * showing. A successful result closes this dialog.
     */
    private class GuestClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!NetWorkUtil.isNetworkConnected(mContext)) {
                ToastUtil.show(mContext, "网络异常,请检查网络");
            } else {
                // A fresh dialog with a fresh success callback is built whenever the previous one
                // is null or no longer showing.
                if (fastLoginDialog == null || !fastLoginDialog.isShowing()) {
                    fastLoginDialog = new FastLoginDialog(mContext, new LoginStatus() {
                        @Override
                        public void onComplete(boolean isSuccess) {
                            if(isSuccess)dismiss();
                        }
                    });
                    fastLoginDialog.show();

                }
            }
        }
    }

    /**
     * Logs the named event plus the PROC_clickLogin pair through umevent, then shows the account
     * page and marks the clicked entry selected.
     */
    private class XiaoyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext,"LOGIN_OPTION_guest_btn_clicked");
            umevent(LoginType.Guest);
            switchLoginType(LOGIN_TYPE_ACCOUNT);
            setCurrentSelectedView(v);
        }
    }

    /**
     * Logs both analytics events, then shows the SMS form page and marks the clicked entry
     * selected.
     */
    private class PhoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext,"LOGIN_OPTION_sms_btn_clicked");
            umevent(LoginType.SMS);
            switchLoginType(LOGIN_TYPE_PHONE);
            setCurrentSelectedView(v);
        }
    }

    /**
     * On phones whose package does not end in .letv or .mitv, or in portrait on any device, the
     * installed WeChat app is used. The pending account is reset, registration starts, and the
     * in-dialog WeChat page is shown only when the app is missing. Every other case shows the
     * WeChat page in the content frame.
     */
    private class WeiChatClicklistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext,"LOGIN_OPTION_weichat_btn_clicked");
            umevent(LoginType.WeiXin);
            String packageName = getContext().getPackageName();

            if ((DensityUtil.isPhone(getContext()) && !packageName.endsWith(".letv") && !packageName.endsWith(".mitv")) ||
                    DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                if (!WxLoginHelper.getInstance().isWeChatInstalled(mContext)) {
                    //无微信
                    switchLoginType(LOGIN_TYPE_WECHAT);
                    setCurrentSelectedView(v);
                } else {
                    WxLoginHelper.getInstance().resetAsyncAccount();
                    // CAN_SHOW_EXIT is stored as true when regToWeichat returns false, and as
                    // false when it returns true.
                    boolean canExit  =  !WxLoginHelper.getInstance().regToWeichat(mActivity, DatConfigManager.getInstance().getWxAppId());
                    PreferenceUitl.getInstance(mContext).saveBoolean(CAN_SHOW_EXIT,canExit);
                }
            } else {
                if (DeviceState.getOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT) {
                    switchLoginType(LOGIN_TYPE_WECHAT);
                    setCurrentSelectedView(v);
                    return;
                }
            }
        }

    }

    /**
     * On non-phone devices, moving focus onto the entry is enough to switch the page, so D-pad
     * movement through the menu swaps the forms. On phones focus changes do nothing and the click
     * listener does the work.
     */
    private class WeiChatFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                if (DensityUtil.isPhone(mContext)) {
                    //手机端不需要切换
                } else {
                    UMEvent.onEvent(mContext, "LOGIN_OPTION_weichat_btn_selected");
                    switchLoginType(LOGIN_TYPE_WECHAT);

                    setCurrentSelectedView(v);
                }
            }
        }
    }

    /**
     * Same focus rule as the WeChat entry, switching to the phone form on non-phone devices only.
     */
    private class PhoneFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (DensityUtil.isPhone(mContext)) {
                    //手机端不需要切换
                } else {
                    UMEvent.onEvent(mContext,"LOGIN_OPTION_sms_btn_selected");
                    switchLoginType(LOGIN_TYPE_PHONE);

                    setCurrentSelectedView(v);
                }
            }
        }
    }

    /**
     * Switches to the account page on focus, on non-phone devices only.
     */
    private class GuestFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (DensityUtil.isPhone(mContext)) {
                    //手机端不需要切换
                } else {
                    UMEvent.onEvent(mContext,"LOGIN_OPTION_guest_btn_selected");
                    switchLoginType(LOGIN_TYPE_ACCOUNT);
                    setCurrentSelectedView(v);
                }
            }
        }
    }

    /**
     * Unlike the other focus listeners, this one switches the page on phones too, since its click
     * listener does nothing.
     */
    private class ThirdFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                UMEvent.onEvent(mContext,"LOGIN_OPTION_third_btn_selected");
                switchLoginType(LOGIN_TYPE_CHANNEL);
                setCurrentSelectedView(v);
            }
        }
    }

    /**
     * Creates the four content pages once, and each gets this dialog as its
     * OnNextFocusViewListener. The channel page's login button is the only caller of
     * thirdLoginClick.
     */
    private void initLoginView(){
        loginByYAccountLayout = new LoginByYAccountLayout(mContext,this,false);
        loginByPhoneLayout = new LoginByPhoneLayout(mContext,this, false);
        loginByWechatLayout  = new LoginByWechatLayout(mContext);
        loginByChannelLayout = new LoginByChannelLayout(mContext);
        loginByChannelLayout.setLoginClickListener(new LoginByChannelLayout.LoginClickListener() {
            @Override
            public void onLoginClick() {
                thirdLoginClick();
            }
        });
        loginByYAccountLayout.setOnNextFocusViewListener(this);
        loginByPhoneLayout.setOnNextFocusViewListener(this);
        loginByWechatLayout.setOnNextFocusViewListener(this);
        loginByChannelLayout.setOnNextFocusViewListener(this);
    }


    /**
     * Swaps the page shown in rl_core. The phone and account pages also move focus to their first
     * focus view, but only when there is no callback and so no visible menu. Any other type value
     * does nothing.
     */
    public void switchLoginType(int type){
        if(type == LOGIN_TYPE_PHONE){
            getFragmentLayoutManager().switchNewPage(loginByPhoneLayout);
            if(loginByPhoneLayout.getFirstFocusView() != null&&callback==null){
                loginByPhoneLayout.getFirstFocusView().requestFocus();
            }

        }else if(type == LOGIN_TYPE_WECHAT){
            getFragmentLayoutManager().switchNewPage(loginByWechatLayout);
        }else if(type == LOGIN_TYPE_ACCOUNT){
            getFragmentLayoutManager().switchNewPage(loginByYAccountLayout);
            if(loginByYAccountLayout.getFirstFocusView() != null&&callback==null) {
                loginByYAccountLayout.getFirstFocusView().requestFocus();
            }
        }else if(type == LOGIN_TYPE_CHANNEL){
            getFragmentLayoutManager().switchNewPage(loginByChannelLayout);
        }
    }
    /**
     * Returns null until some menu entry has been selected through setCurrentSelectedView.
     */
    @Override
    public View nextFocusView() {
        return currentSelectedView;
    }


    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent in-process through the same
     * manager reach the receiver. onDismiss unregisters it through the same manager.
     */
    private void regisetReceiver(String tag_broadcast, BroadcastReceiver receiver){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(tag_broadcast);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver,intentFilter);
    }

    /**
     * Expects a serializable InitInfo under the wx_login_info extra. If the extra is missing, null
     * is passed on and doLogin ignores it.
     */
    private class WxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            InitInfo initInfo = (InitInfo) intent.getSerializableExtra("wx_login_info");
            LOG.e("WxReceiver","Receiver...WxLoginInfo:" + GsonUtil.toString(initInfo));
            doLogin(initInfo);

        }
    }

    /**
     * Clears the helper's pending InitInfo, which the show listener reads, before handing the
     * result to the Launcher's native login with type 1 and closing the dialog. A null argument
     * does nothing.
     */
    private void doLogin(InitInfo wxLoginInfo) {
        if(wxLoginInfo != null){
            WxLoginHelper.getInstance().setInitInfo(null);

            String accessToken = wxLoginInfo.getAccessToken();
            String openid = wxLoginInfo.getUserName();
            int i =1;
            Launcher.getInstance().callNativeLogin(i,wxLoginInfo);
            dismissDialog();

        }
    }

    /**
     * Clears the cached AsyncAccount before asking the Launcher to start its scanner, and logs the
     * sync click through umevent.
     */
    private class OnSyncBtnClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MyLOG.e("OnSyncBtnClicked");
            UMEvent.onEvent(mContext, "ACC_PH_clickSynch");
            umevent(LoginType.Synch);
            AsyncAccount.removeCache(mContext);
            Launcher.getInstance().startScanner();
        }
    }

    /**
     * Handles the download button and the customer-service panel. CAN_SHOW_EXIT is set back to
     * true before the id is checked, so this happens for any click routed here.
     */
    @Override
    public void onClick(View v) {
        setCanExit(mContext);

        int id = v.getId();
        switch (id) {
            case R.id.plugin_download:
                final DownloadPhoneWindow d = new DownloadPhoneWindow(mContext);
                d.show();
                break;
            case R.id.ll_cs_info:
                UMEvent.onEvent(mContext,"LOGIN_OPTION_service_btn_clicked");
                // On phones the configured key is passed to QQUtil.joinQQGroup, and an empty key
                // does nothing. On other devices CustomServiceWindow opens only when a QR url was
                // configured.
                if (DensityUtil.isPhone(mActivity)) {
                    if (!StringUtils.isEmpty(mobileKey)) {
                        QQUtil.joinQQGroup(mobileKey);
                    }
                } else if (!StringUtils.isEmpty(qrUrl)) {
                    CustomServiceWindow csWindow = new CustomServiceWindow(mActivity);
                    csWindow.show();
                }
                break;
        }
    }

    /**
     * Sends the same parameter map under two event names: the fixed PROC_clickLogin and the same
     * name with an underscore and SDK_VERSION_NAME appended. Device comes from DensityUtil.isPhone
     * called with null rather than with mContext.
     */
    private void umevent(LoginType type) {
        Map<String, String> parms = new HashMap<String, String>();
        boolean phone = DensityUtil.isPhone(null);
        parms.put("Device", phone ? "Phone" : "TV");
        parms.put("LoginType", type.toString());
        UMEvent.onEvent(mContext, "PROC_clickLogin", parms);
        UMEvent.onEvent(mContext, "PROC_clickLogin_" + PluginConstants.SDK_VERSION_NAME, parms);
    }

    /**
     * Hands the login to the Launcher and XYSDK, then closes this dialog without waiting for a
     * result.
     */
    private void thirdLoginClick() {
        UMEvent.onEvent(getContext(), "LOGIN_OPTION_third_btn_clicked");
        umevent(LoginType.Other);
        LOG.i("点击了三方登录", "------");
        Launcher.getInstance().thirdLogin();
        XYSDK.getInstance().login();
        dismiss();
    }

    public enum LoginType {
        Guest, WeiXin, SMS, Other, Synch
    }


    /**
     * Keeps at most one menu entry in the selected state by clearing the previous one first.
     * Selecting the same view again leaves it selected.
     */
    private void setCurrentSelectedView(View view) {
        if(currentSelectedView !=null){
            currentSelectedView.setSelected(false);
        }
        view.setSelected(true);
        currentSelectedView = view;

    }

    private void dismissDialog(){
        dismiss();
    }

    /**
     * Acts only while a dialog is shown, since INSTANCE is set in onShow and cleared in onDismiss.
     */
    public static void closeTvDialog(){
        if(INSTANCE != null){
            if(INSTANCE.isShowing()){
                INSTANCE.dismissDialog();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * No callback: the menu is hidden on show and the page for type is switched in directly.
     */
    public LoginTvDialog(Context context, int type){
        this(context,null,type);
    }
    /**
     * With a callback and loginType -1: the menu is shown and focus starts on the wechat entry.
     */
    public LoginTvDialog(@NonNull Context context, TvDialogCallback callback) {
        this(context, callback,-1);
    }
    /**
     * The context is cast to Activity, so it must be one. mActivity is then used for WeChat
     * registration, local broadcasts and the customer-service window. The show and dismiss
     * listeners are installed here, but their work runs only when the dialog is shown.
     */
    public LoginTvDialog(@NonNull Context context, TvDialogCallback callback, int loginType) {

        super(context);
        LOG.i("sjy","LoginTvDialog 1");
        this.loginType = loginType;
        this.callback = callback;

        mActivity = ((Activity) context);
        // The menu is rebuilt from preferences on every show, a pending WeChat result is consumed,
        // and the LoginStatusManager callback is replaced with one bound to this dialog.
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                INSTANCE = LoginTvDialog.this;
                wxReceiver = new WxReceiver();
                regisetReceiver("com.lordalia.remote.wx.login.received", wxReceiver);
                //显示完成后，进行一系列初始化
                setSyncBtn();
                resetBtn();
                ori = DeviceState.getOrientation(mContext);
                // In portrait, sync_tv and login_guest are hidden after resetBtn has run,
                // overriding the VISIBLE state that setLoginBtn gave them.
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    sync_tv.setVisibility(View.GONE);
                    login_guest.setVisibility(View.GONE);
                }

                InitInfo initInfo = WxLoginHelper.getInstance().getInitInfo();
                doLogin(initInfo);
                qrUrl = DatConfigManager.getInstance().getServiceQQQr();
                mobileKey = DatConfigManager.getInstance().getServiceQQKey();

                onUMEventStart();

                // With a callback, focus is requested on the wechat entry after resetBtn's default
                // focus, whatever loginType is.
                if(LoginTvDialog.this.callback!=null){
                    login_weichat.requestFocus();
                }

                // Without a callback, any completion closes the dialog, success or not. With a
                // callback, only success closes it. On success, loginCompleteListener is notified
                // after dismiss has been called.
                LoginStatusManager.getInstance().setLoginStatus(new LoginStatus() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        if(LoginTvDialog.this.callback == null){
                            dismiss();
                        }
                        if(isSuccess){
                            dismiss();
                            if(loginCompleteListener!=null){
                                loginCompleteListener.onComplete();
                            }
                        }
                    }
                });

            }
        });
        // Undoes the show-time setup. wxReceiver is created only in onShow, so the null check
        // covers a dismiss that comes before any show.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (wxReceiver != null) {
                    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(wxReceiver);
                }
                if (INSTANCE == LoginTvDialog.this) {
                    INSTANCE = null;
                }

                onUMEventEnd();
            }
        });
        // Permissions are requested from the constructor, before the dialog is shown, with request
        // code 1.
        String[] perms = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionUtils.checkAndRequestMorePermissions(context, perms, 1);

        // Logs the old and new focus on every focus move inside the dialog's window.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                LOG.i(TAG,"oldFocus:" + oldFocus + " newFocus:" + newFocus );
            }
        });
    }


    /**
     * The current page sees each key first, and a true result ends handling. Otherwise, back with
     * a callback and no soft keyboard is forwarded to the callback and consumed for both down and
     * up, so one press calls onDispatchKeyEvent twice. Back without a callback, or while the
     * keyboard is showing, dismisses on ACTION_DOWN and then continues to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if(!getFragmentLayoutManager().dispatchKeyEvent(event)){
            if(event.getKeyCode()== KeyEvent.KEYCODE_BACK){
                if(callback!=null&&!DeviceUtil.isSoftShowing(this)){
                    callback.onDispatchKeyEvent(event.getKeyCode(),event);
                    LOG.i(TAG,"dispatchKeyEvent keyCode:" +  event.getKeyCode() );
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        if(Launcher.mAppId>=1022){
                            LOG.i(TAG,"dispatchKeyEvent showExit" );
                        }
                    }
                    return true;
                }else {
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        dismiss();
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        }else
            return true;
    }

    /**
     * Writes true unconditionally; a later WeChat click may overwrite it with false.
     */
    public static void setCanExit(Context context){
        PreferenceUitl.getInstance(context).saveBoolean(CAN_SHOW_EXIT,true);
    }

    /**
     * Receives back keys while the menu is visible. Whether one is passed in also decides the
     * dialog's layout mode.
     */
    public interface TvDialogCallback{

        public void onDispatchKeyEvent(int keyCode, KeyEvent event);

    }

    /**
     * Called after a successful login has already dismissed the dialog.
     */
    public interface LoginCompleteListener{
        void onComplete();
    }

    public interface OnMenuClicked {
        void run();
    }

    public void setLoginCompleteListener(LoginCompleteListener loginCompleteListener) {
        this.loginCompleteListener = loginCompleteListener;
    }

    public void setOnMenuClickedListener(OnMenuClicked onMenuClicked){
        this.onMenuClicked = onMenuClicked;
    }
}
