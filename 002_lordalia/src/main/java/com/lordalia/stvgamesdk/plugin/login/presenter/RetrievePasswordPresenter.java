/*
 * Presenter for the first step of password recovery, which checks that an account exists before
 * the view moves on. Empty and malformed accounts fail locally with the same "account does not
 * exist" message used for a server rejection. Only a success flag from isXYAccountExist passes the
 * returned bind info on to the view.
 */
package com.lordalia.stvgamesdk.plugin.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.XYBindInfo;
import com.lordalia.stvgamesdk.plugin.login.contract.RetrievePasswordContract;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.Util;

public class RetrievePasswordPresenter extends BasePresenter<RetrievePasswordContract.View>
    implements RetrievePasswordContract.Presenter {

  private final Context mContext;

  public RetrievePasswordPresenter(BaseMvpDialog mvpDialog) {
    super(mvpDialog);
    mContext = mvpDialog.getContext();
  }

  @Override
  public void confirmAccount(String account) {

    if (TextUtils.isEmpty(account)) {
      getView().confirmAccountFailed("账号不存在");
      return;
    }

    // Uses the same isAccountLegal rule as registration, so names that could not have been
    // registered are refused without a request.
    if (!Util.isAccountLegal(account)) {
      getView().confirmAccountFailed("账号不存在");
      return;
    }

    Api.isXYAccountExist(account, new JsonCallback<XYBindInfo>() {
      @Override
      public void onError(Exception e) {
        getView().confirmAccountFailed("网络异常,请稍后重试~");
      }

      @Override
      public void onResponse(final XYBindInfo response) {
        // A null response ends without any view callback.
        if (response == null) {
          return;
        }
        if (response.getFlag().equals("success")) {
          getView().confirmAccountSuccess(response);
        } else {
          getView().confirmAccountFailed("账号不存在");
        }
      }
    });

  }
}
