/*
 * Shows the touch-screen login chooser: a dialog with login_weichat, sync, phone, account and
 * channel buttons, plus a customer service link. Each time it is shown, it registers a local
 * receiver and decides whether the sync button appears. It then lays out the other buttons from
 * saved LoginInfo JSON or a default set, uses any login result already held by WxLoginHelper, and
 * loads the service contact data. Button clicks go to LoginMainPresenter. A login result, whether
 * found on show or received later by broadcast, goes to Launcher.callNativeLogin and closes the
 * dialog. Dismissing the dialog unregisters the receiver.
 */
package com.lordalia.stvgamesdk.plugin.login;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginBtnItem;
import com.lordalia.stvgamesdk.plugin.bean.LoginInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.login.contract.LoginMainContract;
import com.lordalia.stvgamesdk.plugin.login.presenter.LoginMainPresenter;
import com.lordalia.stvgamesdk.plugin.manager.online_params.MainConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.PermissionUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.QQUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginItemView;
import com.lordalia.stvgamesdk.plugin.windows.CustomServiceWindow;
import com.lordalia.stvgamesdk.plugin.windows.FastLoginDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import java.util.Arrays;
import java.util.List;

public class LoginTouchDialog extends BaseMvpDialog<LoginMainContract.View, LoginMainPresenter> implements View.OnClickListener {

    private static final String TAG = "LoginTouchDialog";
    private LoginItemView login_weichat;
    private LoginItemView login_sync;
    private LoginItemView login_phone;
    private LoginItemView login_account;
    private LoginItemView login_channel;

    private LoginTvDialog.TvDialogCallback callback;
    private String qrUrl;
    private WxReceiver wxReceiver;
    private Activity mActivity;

    private FastLoginDialog fastLoginDialog;
    private TextView tv_service_info;
    private String qqNumber;
    private String mobileKey;
    /**
     * Channel names for which the sync button stays hidden; matching in setSyncBtn is exact and
     * case-sensitive, which is why both spellings of one name are listed.
     */
    private final String[] channels = {"lehihi", "lehaihai", "leyoupay", "xiaoqi", "xiongmaowan", "TT", "tt", "youxifan", "ttpay", "tianqi", "youhao", "jiuyao", "niudao", "haixin_ph", "kuaiyouph", "miguo", "tianyuyou", "landie", "yeshen"};

    /**
     * The context must be an Activity, because it is cast here and later used for broadcasts and
     * the service window; any other context makes the cast throw.
     */
    public LoginTouchDialog(@NonNull Context context, LoginTvDialog.TvDialogCallback callback) {
        super(context);
        mActivity = (Activity) context;
        this.callback = callback;

        // Runs on every show, so a dialog shown again gets a fresh receiver and a fresh button
        // layout. The receiver is registered before doLogin so that results broadcast while the
        // dialog is visible are also caught.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                wxReceiver = new WxReceiver();
                registerReceiver(wxReceiver);

                setSyncBtn();
                resetBtn();

                InitInfo initInfo = WxLoginHelper.getInstance().getInitInfo();
                doLogin(initInfo);
                initData();
                onUMEventStart();

                //手动聚焦到第一个按钮
                login_weichat.requestFocus();
            }
        });

        // Undoes the registration made in the show listener, so broadcasts that arrive after
        // closing do not trigger a login.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (wxReceiver != null) {
                    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(wxReceiver);
                }
                onUMEventEnd();
            }
        });

        // 手机权限申请
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Request code 1 identifies this batch of permissions to whoever handles the permission
        // result.
        PermissionUtils.checkAndRequestMorePermissions(context, permissions, 1);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_touch_dialog;
    }

    @Override
    public void initView(View rooView) {

        PercentLinearLayout ll_root = (PercentLinearLayout) rooView.findViewById(R.id.ll_root);
        int radii = DisplayHelper.getInstance(mContext).getSizeByMinWidth(24);
        ll_root.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#f2242537")));


        login_weichat = (LoginItemView) rooView.findViewById(R.id.login_weichat);
        login_sync = (LoginItemView) rooView.findViewById(R.id.login_sync);
        login_phone = (LoginItemView) rooView.findViewById(R.id.login_phone);
        login_account = (LoginItemView) rooView.findViewById(R.id.login_account);
        login_channel = (LoginItemView) rooView.findViewById(R.id.login_channel);
        tv_service_info = (TextView) rooView.findViewById(R.id.tv_service_info);

        tv_service_info.setOnClickListener(this);

        login_account.setOnClickListener(this);
        login_sync.setOnClickListener(this);
        login_phone.setOnClickListener(this);
        login_channel.setOnClickListener(this);
        login_weichat.setOnClickListener(this);
    }

    /**
     * Example: a saved list of three items leaves the defaults unset, so only those three buttons
     * are configured. A list of two, or of five or more, first applies setNormal and then lets
     * each item override its button. Item types map as 0 account, 1 login_weichat, 2 phone, 3
     * channel, and any other type is ignored.
     */
    private void resetBtn() {
        //重新按照登录顺序排列

        String btnData = PreferenceUitl.getInstance(mContext).getString("UserLoginEventLoginBtn", "");
        LOG.i("获取登录按钮数据", btnData);
        LoginInfo info = GsonUtil.parseJsonToBean(btnData, LoginInfo.class);
        if (info != null) {
            List<LoginBtnItem> btnItems = info.getLoginBtnItems();
            LOG.i("获取登录按钮数据 btnItems.size() = ", "btnItems.size() = " + btnItems.size());
            if (btnItems.size() == 2 || btnItems.size() > 4) {
                setNormal();
            }
            for (LoginBtnItem btnItem : btnItems) {
                if (btnItem.getLoginType() == 0) {
                    presenter.setLoginBtn(login_account, btnItem);
                } else if (btnItem.getLoginType() == 1) {
                    presenter.setLoginBtn(login_weichat, btnItem);
                } else if (btnItem.getLoginType() == 2) {
                    presenter.setLoginBtn(login_phone, btnItem);
                } else if (btnItem.getLoginType() == 3) {
                    presenter.setLoginBtn(login_channel, btnItem);
                }
            }
        } else {
            LOG.i("按钮info数据为空 设置默认", btnData);
            setNormal();
        }
    }

    /**
     * Configures only the login_weichat, phone and account buttons; the channel button keeps
     * whatever state the layout or setSyncBtn gave it.
     */
    private void setNormal() {
        presenter.setLoginBtn(login_weichat, new LoginBtnItem(1));
        presenter.setLoginBtn(login_phone, new LoginBtnItem(2));
        presenter.setLoginBtn(login_account, new LoginBtnItem(0));
    }

    /**
     * The sync button appears only when all three hold: the device is a phone, Launcher.mChannel
     * is not in the channels list, and the "sync" online config is open. A null channel counts as
     * not in the list. When sync is shown, the channel button is hidden so the two never appear
     * together.
     */
    private void setSyncBtn() {
        List<String> ch = Arrays.asList(channels);
        boolean containsCh = false;
        if (Launcher.mChannel != null)
            containsCh = ch.contains(Launcher.mChannel);
        boolean isOpen = MainConfigManager.getIns().isConfigOpen(getContext(), "sync");

        if (DensityUtil.isPhone(getContext()) && !containsCh && isOpen) {
            login_sync.setVisibility(View.VISIBLE);
            login_sync.setIcon(R.drawable.icon_ph_sync);
            login_sync.setTitle("同步账号登录");
            login_channel.setVisibility(View.GONE);
        } else {
            login_sync.setVisibility(View.GONE);
        }
    }

    @Override
    protected LoginMainPresenter createPresenter() {
        return new LoginMainPresenter(this);
    }

    // 有微信登录信息时调用该方法进行登录
    private void doLogin(InitInfo info) {
        if (info != null) {
            WxLoginHelper.getInstance().setInitInfo(null);
            Launcher.getInstance().callNativeLogin(1, info);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // The exit flag is saved before dispatch, so any click, including the service link, allows
        // the exit dialog from then on.
        setCanExit(mContext);//点击过任意一个按钮后，就可弹出退出的弹窗
        switch (v.getId()) {
            case R.id.login_weichat:
                presenter.loginByWeChat();
                break;
            case R.id.login_sync:
                presenter.loginBySync();
                break;
            case R.id.login_channel:
                presenter.loginByChannel();
                break;
            case R.id.login_phone:
                presenter.loginByPhone();
                break;
            case R.id.login_account:
                presenter.loginByAccount();
                break;

            case R.id.tv_service_info: {
                UMEvent.onEvent(mContext, "LOGIN_OPTION_service_btn_clicked");
                // On phones, the group is joined only when mobileKey is non-empty. On other
                // devices, the service window opens only when a QR url was loaded, though the url
                // itself is not passed to the window.
                if (DensityUtil.isPhone(mActivity)) {
                    if (!StringUtils.isEmpty(mobileKey)) {
                        QQUtil.joinQQGroup(mobileKey);
                    }
                } else if (!StringUtils.isEmpty(qrUrl)) {
                    final CustomServiceWindow csWindow = new CustomServiceWindow(mActivity);
                    csWindow.show();
                }
                break;
            }
        }
    }

    /**
     * Persists "plugin_can_exit" as true; nothing in this class ever sets it back to false.
     */
    private static void setCanExit(Context context) {
        PreferenceUitl.getInstance(context).saveBoolean("plugin_can_exit", true);
    }

    /**
     * Logs the event, records the Other login type with the presenter, then starts both
     * Launcher.thirdLogin and XYSDK login before closing this dialog.
     */
    public class ThirdClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UMEvent.onEvent(v.getContext(), "LOGIN_OPTION_third_btn_clicked");
            presenter.mEvent(LoginTvDialog.LoginType.Other);
            LOG.i("点击了三方登录", "------");
            Launcher.getInstance().thirdLogin();
            XYSDK.getInstance().login();
            dismiss();
        }
    }

    /**
     * Shows a network toast when offline. Otherwise it opens a FastLoginDialog unless one is
     * already showing, which prevents stacked copies. This dialog closes only when that quick
     * login reports success.
     */
    private class GuestClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean networkConnected = NetWorkUtil.isNetworkConnected(mContext);
            if (!networkConnected) {
                ToastUtil.show(mContext, "网络异常,请检查网络");
            } else {
                if (fastLoginDialog == null || !fastLoginDialog.isShowing()) {
                    fastLoginDialog = new FastLoginDialog(mContext, new LoginStatus() {
                        @Override
                        public void onComplete(boolean isSuccess) {
                            if (isSuccess) {
                                dismiss();
                            }
                        }
                    });
                    fastLoginDialog.show();
                }
            }
        }
    }

    /**
     * The back key is consumed whenever a callback is set: the callback sees both the down and up
     * events, but the exit prompt appears only on the up event, once per press, and only when
     * Launcher.mAppId is at least 1022. Without a callback, back falls through to the default
     * dialog handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && callback != null) {
            callback.onDispatchKeyEvent(event.getKeyCode(), event);

            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (Launcher.mAppId >= 1022) {
                    Launcher.getInstance().showExit(0);
                }
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
    //--------------------------------------------- 登录信息的监听处理 -----------------------------------------

    //注册一个广播接收器
    private void registerReceiver(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lordalia.remote.wx.login.received");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
    }

    private void initData() {
        qrUrl = DatConfigManager.getInstance().getServiceQQQr();
        qqNumber = DatConfigManager.getInstance().getServiceQQ();
        mobileKey = DatConfigManager.getInstance().getServiceQQKey();

        // INVISIBLE rather than GONE keeps the text's space in the layout, so the buttons do not
        // shift when service info is off.
        if (TextUtils.isEmpty(qqNumber) || !Utils.showServicesInfo()) {
            tv_service_info.setVisibility(View.INVISIBLE);
        } else {
            tv_service_info.setText(String.format("官方交流QQ群: %s", qqNumber));
        }

    }

    /**
     * Reads the InitInfo extra "wx_login_info"; if the extra is missing, the info is null and
     * doLogin does nothing.
     */
    private class WxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            InitInfo info = (InitInfo) intent.getSerializableExtra("wx_login_info");
            LOG.e(TAG, "Receiver...WxLoginInfo:" + GsonUtil.toString(info));
            doLogin(info);
        }
    }
}
