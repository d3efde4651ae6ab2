/*
 * Presenter for account registration. It checks the inputs locally, then sends the account, an MD5
 * of the password and the device's VMacNum to xyRegister. It maps the returned flag to a view
 * message. After a successful registration, an optional invitation code is submitted in a separate
 * request whose outcome is only logged, so it never changes the registration result.
 */
package com.lordalia.stvgamesdk.plugin.login.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.AddInvitationCode;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.RegisterResult;
import com.lordalia.stvgamesdk.plugin.login.contract.RegisterContract;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends BasePresenter<RegisterContract.View>
    implements RegisterContract.Presenter {

  private final Context mContext;

  public RegisterPresenter(BaseMvpDialog mvpDialog) {
    super(mvpDialog);
    mContext = mvpDialog.getContext();
  }

  @Override
  public void register(String account, String pwd, String password, String invitationCode) {

    if (TextUtils.isEmpty(account)) {
      getView().registerFailed("账号不能为空");
      return;
    }

    // Rejects only when both password fields are empty; the equality check below then requires
    // them to match.
    if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(password)) {
      getView().registerFailed("密码不能为空");
      return;
    }

    if (!Util.isAccountLegal(account)) {
      getView().registerFailed(" 请输入6-20位数字或字母");
      return;
    }

    // Fails only when neither field passes isPWDLegal. Equal strings pass or fail together, so a
    // pair that reaches the save step must be legal.
    if (!Util.isPWDLegal(pwd) && !Util.isPWDLegal(password)) {
      getView().registerFailed(" 请输入6-16位数字或字母");
      return;
    }

    if (!password.equals(pwd)) {
      getView().registerFailed("两次密码不一致，请重新输入");
      return;
    }

    // Only the MD5 of the password is sent; the plain pwd is handed back to the view on success.
    String pwdmd5 = Util.md5(pwd);
    InitInfo initInfo = Launcher.getInstance().getInitInfo();

    Api.xyRegister(Launcher.mAppName, account, pwdmd5, "" + initInfo.getVMacNum(), new Api.ApiCallback<RegisterResult>() {
      @Override
      public void onError(Exception e) {
        getView().registerFailed(e.getMessage());
        e.printStackTrace();
        ToastUtil.show(mContext, "未知错误");
      }

      @Override
      public void onResponse(RegisterResult response) {
        // A missing flag returns silently, and flags outside the cases below also produce no view
        // callback.
        if (response.getFlag() == null) {
          return;
        }
        switch (response.getFlag()) {
          case "success":
            // The view hears of success before the invitation request is sent.
            getView().registerSuccess(account, pwd);
            doAddInvitationCode(account, invitationCode);
            break;
          case "1001":
            getView().registerFailed("参数错误");
            break;
          case "1008":
            getView().registerFailed("未知错误");
            break;
          case "1004":
          case "1007":
            getView().registerFailed("账号已存在，请重新输入");
            break;
          case "1006":
          case "1009":
            getView().registerFailed("注册失败");
            break;
          case "1005":
            getView().registerFailed("应用名称错误");
            break;
        }
      }
    });
  }

  /**
   * 添加邀请码
   */
  private void doAddInvitationCode(String xyAccount, String invitationCode) {
    // A null or empty invitation code skips the request and only logs.
    if (!TextUtils.isEmpty(invitationCode)) {
      Map<String, String> params = new HashMap<>();
      params.put("xyAccount", xyAccount);
      params.put("userInvitationCode", invitationCode);
      Api.addUserInvitationRecord(params, new JsonCallback<AddInvitationCode>() {
        @Override
        public void onError(Exception e) {
          Log.i("AccountRegister", "添加邀请码未知错误");
        }

        @Override
        public void onResponse(AddInvitationCode response) {
          Log.i("AccountRegister", "添加邀请码");
        }
      });
    } else {
      Log.i("AccountRegister", "邀请码未填写");
    }
  }
}
