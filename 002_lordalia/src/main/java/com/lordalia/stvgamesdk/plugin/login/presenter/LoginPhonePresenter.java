/*
 * Presenter for SMS phone login. It normalizes and validates the number, requests a verification
 * code, then logs in with that code. When the code field holds the STR_TEMP placeholder, it logs
 * in instead with a password remembered for that number. Remembered numbers live in ctHashMap,
 * which initData replaces with the saved file. initData must run before login for stored passwords
 * to be found. The fields number and pwd carry values from login to the async callbacks. Both
 * login requests end in dealResponse, which updates user state, notifies the launcher and
 * LoginStatusManager, saves the account and informs the view.
 */
package com.lordalia.stvgamesdk.plugin.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.login.contract.LoginPhoneContract;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.PhoneFormatCheckUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginStatusManager;

public class LoginPhonePresenter extends BasePresenter<LoginPhoneContract.View> implements LoginPhoneContract.Presenter {

  private static final String TAG = "LoginPhonePresenter";
  /**
   * When login receives this as the code (case-insensitive), the password request is used instead
   * of SMS verification.
   */
  private static final String STR_TEMP = "....";

  private Context mContext;
  /**
   * Maps a phone number to a value of the form pwd_appname and is created with capacity 10. It is
   * kept unless initData finds a saved file.
   */
  private LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<String, String>(10);
  private static String ocurentGame;
  private static String oName;

  private String number, pwd;

  public LoginPhonePresenter(BaseMvpDialog mvpDialog) {
    super(mvpDialog);
    mContext = mvpDialog.getContext();
  }

  @Override
  public void initData() {
    // A missing or unreadable file leaves the empty in-memory map in place.
    LRULinkedHashMap<String, String> localInfo = FileUtil.getObjectFromFile(mContext, FileUtil.PHACCOUNT_FILE_NAME);
    if (localInfo != null) {
      ctHashMap = localInfo;
    }
  }

  @Override
  public void getVerifyCode(String ph) {
    if (TextUtils.isEmpty(ph)) {
      ToastUtil.show(mContext, "手机号不能为空");
      return;
    }

    // The normalized number, not the raw input, is what gets validated and sent.
    number = PhoneFormatCheckUtils.formatPhoneNum(ph);
    if (!PhoneFormatCheckUtils.isPhoneLegal(number)) {
      ToastUtil.show(mContext, "请输入正确的手机号");
      return;
    }
    mvpDialog.showLoadingView();
    // The "login" argument marks the code's purpose. A success flag triggers getVerifySuccess,
    // while any other flag or an unparseable body only shows a toast.
    Api.getPhoneCode(Launcher.mAppName, number, "login", new Api.ApiCallback() {
      @Override
      public void onError(Exception e) {
        LOG.i(TAG, "getPhoneCode onError:" + e.getMessage());
        ToastUtil.show(mContext, "网络异常,请稍后重试~");
        getView().loginFailed(e.getMessage());
      }

      @Override
      public void onResponse(Object response) {
        mvpDialog.hideLoadingView();
        BaseResult baseResult = GsonUtil.parseJsonToBean((String) response, BaseResult.class);
        if (baseResult != null && baseResult.getFlag().equals("success")) {
          LOG.i(TAG, "获取验证码处理： ---  currentThread:" + Thread.currentThread().getName());
          getView().getVerifySuccess();
        } else {
          String flag = "";
          if(baseResult != null) {
            flag = baseResult.getFlag();
          }
          LOG.i(TAG, "验证码获取失败：" + flag);
          ToastUtil.show(mContext, "验证码获取失败");
        }
      }
    });
  }

  @Override
  public void login(String phStr, String code_iden) {
    if (TextUtils.isEmpty(phStr)) {
      getView().loginFailed("手机号不能为空");
      return;
    }
    if (TextUtils.isEmpty(code_iden)) {
      getView().loginFailed("验证码不能为空");
      return;
    }

    this.number = PhoneFormatCheckUtils.formatPhoneNum(phStr);
    if (!PhoneFormatCheckUtils.isPhoneLegal(number)) {
      getView().loginFailed("请输入正确的手机号");
      return;
    }

    // A number not seen before gets a fresh password, the md5 of Util.genSessCode(11). A known
    // number reuses the text before the first underscore of its stored value, so "abc_Game" yields
    // "abc".
    if (!ctHashMap.containsKey(this.number)) {
      pwd = Util.md5(Util.genSessCode(11));
    } else {
      pwd = ctHashMap.get(this.number).split("_")[0];
    }

    final boolean isPWDLogin = code_iden.equalsIgnoreCase(STR_TEMP);
    // The number is saved to preferences before the request, whether or not the login later
    // succeeds.
    PreferenceUitl.getInstance(mContext).saveString("LoginSmsWindowNumber", this.number);
    final InitInfo initInfo = Launcher.getInstance().getInitInfo();

    LOG.i(TAG, " ------ isPWDLogin:" + isPWDLogin);

    // The password request sends the device's VMacNum and the "phone" type. The SMS request sends
    // the device's UuidInt together with the code and the chosen pwd.
    if (isPWDLogin) {
      Api.xyPWDLogin(Launcher.mAppName, this.number
          , pwd
          , "" + initInfo.getVMacNum()
          , "phone"
          , new Api.ApiCallback<BindResultInfo_SMS>() {
            @Override
            public void onError(Exception e) {
              getView().loginFailed(e.getMessage());
              e.printStackTrace();
              getView().loginFailed("服务器正忙，请稍后重试...");
            }

            @Override
            public void onResponse(BindResultInfo_SMS response) {
              LOG.i(TAG, "密码登录 ---  currentThread:" + Thread.currentThread().getName());
              dealResponse(response);
            }
          });
    } else {
      LOG.i(TAG, " ------ isPWDLogin false" + " number ===> " + number + "\n" + " code_iden ===>" + code_iden);
      Api.phnumberLogin(Launcher.mAppName, number, "" + initInfo.getUuidInt(), code_iden, pwd, new Api.ApiCallback<BindResultInfo_SMS>() {
        @Override
        public void onError(Exception e) {
          e.printStackTrace();
          getView().loginFailed(e.getMessage());
        }

        @Override
        public void onResponse(BindResultInfo_SMS response) {
          dealResponse(response);
        }
      });
    }
  }

  private void dealResponse(BindResultInfo_SMS response) {
    // Only a success flag proceeds. A failure whose flag or message is empty matches neither
    // branch, so the view gets no callback.
    if (response.getFlag().equals("success")) {
      UserLogin.setXYAccountName(response.getXyCloudUserName());
      UserLogin.setUserNickName(response.getUserNickName());
      InitInfo.saveAotuLoginname(mContext, response.getUserNickName());

      Launcher.getInstance().callNativeLogin(2, response);

      if (LoginStatusManager.getInstance().getLoginStatus() != null) {
        LoginStatusManager.getInstance().getLoginStatus().onComplete(true);
      }

      // Stored as pwd_appname, the format login splits on "_" to recover pwd on the next attempt.
      String temp = pwd + "_" + Utils.getAPPName(mContext);
      saveToLocal(number, temp, Utils.getAPPName(mContext));
      LOG.i("登陆成功","");
      getView().loginSuccess();

    } else if (!TextUtils.isEmpty(response.getFlag()) && !TextUtils.isEmpty(response.getMessage())) {
      getView().loginFailed(response.getMessage());
    }
  }

  /**
   * Writes the whole map back to the file only when the number is new, differs from oName, or the
   * game name differs from ocurentGame. The existing entry is removed before the put.
   */
  private void saveToLocal(String name, String pwd, String gamestr) {
    LOG.i(TAG, "save ==== name:" + name + ",gamestr:" + gamestr);
    if (!ctHashMap.containsKey(name) || !name.equalsIgnoreCase(oName) || !ocurentGame.equalsIgnoreCase(gamestr)) {
        ctHashMap.remove(name);
      ctHashMap.put(name, pwd);
      FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.PHACCOUNT_FILE_NAME);
    }
  }

}
