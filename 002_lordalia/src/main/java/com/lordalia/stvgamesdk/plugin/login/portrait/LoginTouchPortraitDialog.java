/*
 * Shows a portrait touch-screen login chooser whose buttons hand each login route to a
 * LoginMainPresenter, and whose contents are rebuilt every time the dialog is shown. On show it
 * registers a local broadcast receiver, picks between the sync and third-party button, lays out
 * the buttons from saved JSON, finishes at once if WxLoginHelper already holds login info, then
 * loads customer-service contact data. Login info that arrives later through the receiver takes
 * the same doLogin path, which clears the helper, hands the info to the Launcher and dismisses.
 * Dismissing unregisters the receiver and ends the analytics session, and back-key presses go to
 * the supplied callback.
 */
package com.lordalia.stvgamesdk.plugin.login.portrait;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.PermissionUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.QQUtil;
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

public class LoginTouchPortraitDialog extends BaseMvpDialog<LoginMainContract.View, LoginMainPresenter> implements View.OnClickListener {
    private static final String TAG = "LoginTouchDialog";

    /**
     * Bound in initView; they must be bound before the show listener runs, because setSyncBtn and
     * resetBtn write to them.
     */
    private LoginItemView login_weichat, login_sync, login_phone, login_account, login_channel;

    private TextView tv_service_info;

    private Activity mActivity;
    private LoginTvDialog.TvDialogCallback callback;

    private FastLoginDialog fastLoginDialog;

    /**
     * Read again by initData on each show; onClick treats an empty value as "do nothing" for the
     * service link.
     */
    private String mobileKey, qrUrl, qqNumber;

    public LoginTouchPortraitDialog(@NonNull Context context, LoginTvDialog.TvDialogCallback callback) {
        super(context);

        // The cast throws ClassCastException unless an Activity is passed; mActivity backs the
        // broadcast manager and the windows opened from here.
        this.mActivity = (Activity) context;
        this.callback = callback;

        // The work happens on show rather than here, so config, saved button data and pending
        // login info are read fresh each time the dialog appears.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A new receiver is made on every show and the dismiss listener unregisters it, so
                // registration stays paired across repeated show/dismiss cycles.
                wxReceiver = new WxReceiver();
                registerReceiver(wxReceiver);
                setSyncBtn();
                resetBtn();
                InitInfo initInfo = WxLoginHelper.getInstance().getInitInfo();
                // If login info was already waiting, doLogin dismisses right away; the steps after
                // it still run on the dismissed dialog.
                doLogin(initInfo);

                initData();

                onUMEventStart();

                // 获取焦点
                login_weichat.requestFocus();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Null only when the dialog is dismissed without ever having been shown.
                if (wxReceiver != null) {
                    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(wxReceiver);
                }
                onUMEventEnd();
            }
        });

        String[] mPermissionList = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Permissions are requested once, at construction, not on each show.
        PermissionUtils.checkAndRequestMorePermissions(context, mPermissionList, 1);

    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_touch_dialog_portrait;
    }

    @Override
    public void initView(View rooView) {

        PercentLinearLayout ll_root = rooView.findViewById(R.id.ll_root);
        setLayoutShape(ll_root, 24, "#FF242537");

        login_weichat = rooView.findViewById(R.id.login_weichat);
        login_sync = rooView.findViewById(R.id.login_sync);
        login_phone = rooView.findViewById(R.id.login_phone);
        login_account = rooView.findViewById(R.id.login_account);
        login_channel = rooView.findViewById(R.id.login_channel);

        tv_service_info = rooView.findViewById(R.id.tv_service_info);
        // The service text and all five buttons share this dialog's onClick, which dispatches by
        // view id.
        tv_service_info.setOnClickListener(this);

        login_account.setOnClickListener(this);
        login_sync.setOnClickListener(this);
        login_phone.setOnClickListener(this);
        login_weichat.setOnClickListener(this);
        login_channel.setOnClickListener(this);
    }

    /**
     * Takes the saved button config from preferences; if no LoginInfo can be parsed from it, only
     * the three default buttons are set.
     */
    private void resetBtn() {
        String string = PreferenceUitl.getInstance(mContext).getString("UserLoginEventLoginBtn", "");
        LOG.i("获取登录按钮数据", string);

        LoginInfo info = GsonUtil.parseJsonToBean(string, LoginInfo.class);
        if (info != null) {
            List<LoginBtnItem> btnItems = info.getLoginBtnItems();
            LOG.i("获取登录按钮数据 btnItems.size() = ", "btnItems.size() = " + btnItems.size());

            // Defaults are applied first only for 2 items or 5 and more; e.g. with 2 items the
            // account, WeChat and phone defaults are set and then overridden by the matching
            // items. With 0, 1, 3 or 4 items no defaults are set, so any button without an item
            // stays as the layout left it.
            if (btnItems.size() == 2 || btnItems.size() > 4){
                setNormal();
            }

            // 0 账号, 1 微信, 2 手机, 3 三方
            for (LoginBtnItem btnItem : btnItems) {
                // Types other than 0 to 3 are skipped; when two items share a type, both are
                // applied to the same button in list order, the later one last.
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
            LOG.i("按钮info数据为空 设置默认", string);
            setNormal();
        }
    }

    /**
     * Leaves the channel button untouched; its visibility is decided by setSyncBtn.
     */
    private void setNormal() {
        presenter.setLoginBtn(login_weichat, new LoginBtnItem(1));
        presenter.setLoginBtn(login_phone, new LoginBtnItem(2));
        presenter.setLoginBtn(login_account, new LoginBtnItem(0));
    }

    /**
     * Channels for which the sync button is never shown; contains is case-sensitive, so both
     * spellings of a name must be listed.
     */
    private final String[] channels = new String[]{
            "lehihi", "lehaihai", "leyoupay", "xiaoqi", "xiongmaowan", "TT",
            "tt", "youxifan", "ttpay", "tianqi", "youhao", "jiuyao", "niudao",
            "haixin_ph", "miguo"
    };

    /**
     * Makes exactly one of the sync and channel buttons visible. Sync needs a phone, an unlisted
     * channel and the "sync" switch open; a null Launcher.mChannel counts as unlisted. Example:
     * phone, channel "TT", sync open gives the channel button, because "TT" is listed.
     */
    private void setSyncBtn() {
        List<String> ch = Arrays.asList(channels);
        boolean containsCh = false;
        if (Launcher.mChannel != null) {
            containsCh = ch.contains(Launcher.mChannel);
        }

        boolean isOpen = MainConfigManager.getIns().isConfigOpen(getContext(), "sync");
        if (DensityUtil.isPhone(getContext()) && !containsCh && isOpen) {
            login_sync.setVisibility(View.VISIBLE);
            login_sync.setIcon(R.drawable.icon_ph_sync);
            login_sync.setTitle("同步账号登录");

            login_channel.setVisibility(View.GONE);
        } else {
            login_sync.setVisibility(View.GONE);

            login_channel.setVisibility(View.VISIBLE);
            login_channel.setIcon(R.drawable.icon_tv_un);
            login_channel.setTitle("三方登录");

        }
    }


    @Override
    protected LoginMainPresenter createPresenter() {
        return new LoginMainPresenter(this);
    }

    /**
     * A null info does nothing. The helper is cleared before the login call, so the same info
     * cannot trigger another login on the next show.
     */
    private void doLogin(InitInfo info) {
        if (info != null) {
            WxLoginHelper.getInstance().setInitInfo(null);
            Launcher.getInstance().callNativeLogin(1, info);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Set before dispatch, so every click, the service link included, stores plugin_can_exit
        // as true.
        setCanExit(mContext);
        int id = v.getId();
        switch (id) {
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
            case R.id.tv_service_info:
                UMEvent.onEvent(mContext, "LOGIN_OPTION_service_btn_clicked");
                // On a phone the group is joined through mobileKey; on other devices the service
                // window opens only when qrUrl is non-empty, although qrUrl itself is not passed
                // to the window.
                if (DensityUtil.isPhone(mActivity)) {
                    if (!StringUtils.isEmpty(mobileKey)) {
                        QQUtil.joinQQGroup(mobileKey);
                    }
                } else if (!StringUtils.isEmpty(qrUrl)) {
                    CustomServiceWindow csWindow = new CustomServiceWindow(mActivity);
                    csWindow.show();
                }
                break;
            default:
                break;
        }
    }

    private static void setCanExit(Context context) {
        PreferenceUitl.getInstance(context).saveBoolean("plugin_can_exit", true);
    }

    /**
     * With a callback set, both the down and up events of the back key are forwarded and consumed,
     * so the dialog's default back handling never runs; without a callback the key falls through
     * to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //如果是返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && callback != null) {
            callback.onDispatchKeyEvent(event.getKeyCode(), event);
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (Launcher.mAppId >= 1022) {
                }
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }


    private WxReceiver wxReceiver;

    /**
     * Registered on LocalBroadcastManager, so only senders in this process can reach the receiver.
     */
    private void registerReceiver(BroadcastReceiver receiver) {
        final String wxAction = "com.lordalia.remote.wx.login.received";
        IntentFilter filter = new IntentFilter();
        filter.addAction(wxAction);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
    }

    private class WxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields null, which doLogin ignores; the cast throws if another type
            // is stored under that key.
            InitInfo info = (InitInfo) intent.getSerializableExtra("wx_login_info");

            LOG.e(TAG, "Receiver...WxLoginInfo:" + GsonUtil.toString(info));
            doLogin(info);
        }
    }

    /**
     * Records the Other login type, starts both the Launcher third-party login and XYSDK login,
     * then closes this dialog.
     */
    public class ThirdClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UMEvent.onEvent(v.getContext(), "LOGIN_OPTION_third_btn_clicked");

            presenter.mEvent(LoginTvDialog.LoginType.Other);

            LOG.i("点击了三方登录", "------");

            // 三方登录
            Launcher.getInstance().thirdLogin();

            XYSDK.getInstance().login();
            dismiss();
        }
    }

    /**
     * Requires a connection first. A new FastLoginDialog is built only when none exists or the
     * last one is no longer showing, so at most one is open at a time, and this dialog closes only
     * when it reports success.
     */
    private class GuestClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!NetWorkUtil.isNetworkConnected(mContext)) {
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
     * Example: qqNumber "12345" with showServicesInfo true shows "官方交流QQ群: 12345". INVISIBLE keeps
     * the view's space in the layout, unlike GONE.
     */
    private void initData() {
        qrUrl = DatConfigManager.getInstance().getServiceQQQr();
        qqNumber = DatConfigManager.getInstance().getServiceQQ();
        mobileKey = DatConfigManager.getInstance().getServiceQQKey();

        if (!TextUtils.isEmpty(qqNumber) && Utils.showServicesInfo()) {
            String format = String.format("官方交流QQ群: %s", qqNumber);
            tv_service_info.setText(format);
        } else {
            // 缺少qq号码或者渠道判断 均隐藏
            tv_service_info.setVisibility(View.INVISIBLE);
        }
    }

}
