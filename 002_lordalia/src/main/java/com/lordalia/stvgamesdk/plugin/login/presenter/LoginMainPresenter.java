/*
 * Presenter behind the main login dialog. It labels each login button from its numeric login type,
 * and when a button is chosen it starts the matching login path. Every path first reports
 * analytics through mEvent. It then either opens a follow-up dialog, passing itself as the
 * completion listener, or hands off to the launcher, the scanner or the pay SDK. Orientation is
 * sampled once into isPortrait for the phone and account dialogs, while the WeChat path rechecks
 * orientation on each call. onComplete closes the owning dialog.
 */
package com.lordalia.stvgamesdk.plugin.login.presenter;

import android.content.Context;
import android.content.res.Configuration;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.MyLOG;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.LoginBtnItem;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.login.LoginByAccountDialog;
import com.lordalia.stvgamesdk.plugin.login.LoginByPhoneDialog;
import com.lordalia.stvgamesdk.plugin.login.LoginByWeChatDialog;
import com.lordalia.stvgamesdk.plugin.login.contract.LoginMainContract;
import com.lordalia.stvgamesdk.plugin.login.portrait.LoginByAccountPortraitDialog;
import com.lordalia.stvgamesdk.plugin.login.portrait.LoginByPhonePortraitDialog;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginItemView;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginMainPresenter extends BasePresenter<LoginMainContract.View> implements LoginMainContract.Presenter, LoginTvDialog.LoginCompleteListener {
  private final Context mContext;
  /**
   * Set once in the constructor, so a rotation after construction does not change which phone or
   * account dialog is opened.
   */
  private boolean isPortrait;

  public LoginMainPresenter(BaseMvpDialog mvpDialog) {
    super(mvpDialog);
    mContext = mvpDialog.getContext();
    isPortrait = DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Maps the login type to an icon and a title: 1 is WeChat, 2 is phone, 3 is third-party and 4 is
   * guest. For type 3 the title depends on whether Launcher.mChannel equals CHANNEL_SHIBOYUN. Any
   * other value, such as 0 or 7, falls to the default label and shares its icon with type 4. The
   * button is always made visible.
   */
  @Override
  public void setLoginBtn(LoginItemView imageButton, LoginBtnItem item) {
    int id;
    String text;
    if (item.getLoginType() == 1) {
      text = "微信登录";
      id = R.drawable.icon_ph_weichat;
    } else if (item.getLoginType() == 2) {
      text =  "手机号登录";
      id = R.drawable.icon_ph_phone;
    } else if (item.getLoginType() == 3) {
      if (ApiConstant.CHANNEL_SHIBOYUN.equals(Launcher.mChannel)) {
        text = "点击登录";
      } else {
        text = "三方登录";
      }
      id = R.drawable.icon_tv_ch;
    } else if (item.getLoginType() == 4) {
      text = "游客登录";
      id = R.drawable.icon_ph_account;
    } else {
      text = "小y登录";
      id = R.drawable.icon_ph_account;
    }
    imageButton.setIcon(id);
    imageButton.setTitle(text);
    imageButton.setVisibility(android.view.View.VISIBLE);
  }

  /**
   * 扫码同步账号登录
   */
  @Override
  public void loginBySync() {
    MyLOG.e("OnSyncBtnClicked");
    UMEvent.onEvent(mContext, "ACC_PH_clickSynch");
    mEvent(LoginTvDialog.LoginType.Synch);
    // Drops any cached sync account before the scanner starts.
    AsyncAccount.removeCache(mContext);
    Launcher.getInstance().startScanner();
  }

  /**
   * 三方登录的处理
   */
  public void loginByChannel() {
    UMEvent.onEvent(mContext, "LOGIN_OPTION_third_btn_clicked");
    LOG.i("点击了三方登录", "------");
    // The launcher's third-party login and the pay SDK login are both started, then onComplete
    // dismisses this dialog at once without waiting for either result.
    Launcher.getInstance().thirdLogin();
    mEvent(LoginTvDialog.LoginType.Other);
    XYSDK.getInstance().login();
    onComplete();
  }

  /**
   * 微信登陆
   */
  @Override
  public void loginByWeChat() {
    UMEvent.onEvent(mContext, "LOGIN_OPTION_weichat_btn_clicked");
    mEvent(LoginTvDialog.LoginType.WeiXin);
    String pkg = mContext.getPackageName();
    // Because && binds tighter than ||, native WeChat authorization is tried on a phone whose
    // package does not end in .letv or .mitv, or on any portrait screen. Example: a landscape
    // device whose package ends in .mitv takes the else branch and shows the WeChat dialog.
    if (DensityUtil.isPhone(mContext) && !pkg.endsWith(".letv") && !pkg.endsWith(".mitv") || DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
      // 通过微信API唤醒微信授权
      if (WxLoginHelper.getInstance().isWeChatInstalled(mContext)) {
        WxLoginHelper.getInstance().resetAsyncAccount();
        // The registration result is inverted before it is stored as plugin_can_exit: a successful
        // registration saves false and a failed one saves true.
        boolean enable = !WxLoginHelper.getInstance().regToWeichat(mContext, DatConfigManager.getInstance().getWxAppId());
        PreferenceUitl.getInstance(mContext).saveBoolean("plugin_can_exit", enable);
      } else {
        new LoginByWeChatDialog(mContext, this).show();
      }
    } else {
      // 调起登录二维码弹出框
      new LoginByWeChatDialog(mContext, this).show();
    }
  }

  /**
   * 手机号登陆
   */
  @Override
  public void loginByPhone() {
    UMEvent.onEvent(mContext, "LOGIN_OPTION_sms_btn_clicked");
    mEvent(LoginTvDialog.LoginType.SMS);
    if (isPortrait) {
      new LoginByPhonePortraitDialog(mContext, this).show();
    } else {
      new LoginByPhoneDialog(mContext, this).show();
    }
  }

  /**
   * 账号登陆
   */
  @Override
  public void loginByAccount() {

    UMEvent.onEvent(mContext, "LOGIN_OPTION_guest_btn_clicked");
    mEvent(LoginTvDialog.LoginType.Guest);
    if (isPortrait) {
      new LoginByAccountPortraitDialog(mContext, this).show();
    } else {
      new LoginByAccountDialog(mContext, this).show();
    }
  }

  /**
   * 埋点
   */
  @Override
  public void mEvent(LoginTvDialog.LoginType type) {
    // Each click is sent twice with the same Device and LoginType attributes, once under a fixed
    // event name and once under a name ending in SDK_VERSION_NAME.
    Map<String, String> map = new HashMap<>();
    map.put("Device", DensityUtil.isPhone(null) ? "Phone" : "TV");
    map.put("LoginType", type.toString());
    UMEvent.onEvent(mContext, "PROC_clickLogin", map);
    UMEvent.onEvent(mContext, "PROC_clickLogin_" + PluginConstants.SDK_VERSION_NAME, map);
  }

  /**
   * Passed as the listener to the sub-dialogs above and also called directly by loginByChannel;
   * dismisses the main login dialog.
   */
  @Override
  public void onComplete() {
    mvpDialog.dismiss();
  }
}
