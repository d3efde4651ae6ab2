/*
 * Drives the phone-based account recovery dialog: it asks the server to text a code to a phone
 * number, then checks the code the user types in, and reports each outcome to the view. Both calls
 * return at once and report later through network callbacks, which use getView() to show an error
 * or move the dialog forward. getVerifyCode stores the phone number in a field, but checkSmsCode
 * takes its own phone argument and does not read that field.
 */
package com.lordalia.stvgamesdk.plugin.login.presenter;

import android.text.TextUtils;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.login.contract.RetrievePhoneContract;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;

public class RetrievePhonePresenter extends BasePresenter<RetrievePhoneContract.View>
        implements RetrievePhoneContract.Presenter{

    private static final String TAG = "RetrievePhonePresenter";
    private String phone;

    public RetrievePhonePresenter(BaseMvpDialog dialog) {
        super(dialog);
    }

    @Override
    public void getVerifyCode(String name,String phone){
        // The number is stored before the empty check, so an empty value still replaces any
        // earlier one.
        this.phone = phone;
        if (TextUtils.isEmpty(phone)) {
            getView().onError("手机号不可为空");
            return;
        }
        // The name argument is not sent; only the app name, the phone and the purpose "reset" go
        // to the server.
        Api.getPhoneCode(Launcher.mAppName,phone,"reset", new Api.ApiCallback() {
            @Override
            public void onError(Exception e) {
                LOG.i(TAG, "getPhoneCode onError:" + e.getMessage());
                getView().onError("网络异常,请稍后重试!");
            }

            @Override
            public void onResponse(Object response) {
                // The raw response is cast to String and parsed. A null parse result falls to the
                // failure branch, and the flag must equal "success" exactly, with case.
                BaseResult baseResult = GsonUtil.parseJsonToBean( (String)response, BaseResult.class);
                if (baseResult != null && baseResult.getFlag().equals("success")){
                    getView().getVerifySuccess();
                }else{
                    getView().onError("验证码获取失败");
                }

            }
        });

    }

    @Override
    public void checkSmsCode(String phone, String name,final String smsCode) {
         // A null or empty code is rejected here without any network call.
         if(TextUtils.isEmpty(smsCode)){
             getView().onError("短信验证码不能为空");
        }else {
             Api.checkSmsCode(phone, Launcher.mAppName, smsCode,new JsonCallback<BaseResult>() {

                 @Override
                 public void onError(Exception e) {
                     getView().onError("网络异常,请稍后重试~");
                 }

                 @Override
                 public void onResponse(BaseResult response) {
                     // When the parsed response is null, neither success nor error reaches the
                     // view.
                     if (response != null) {
                         String result = response.getFlag();
                         // Unlike getVerifyCode, this check ignores case and also accepts "200".
                         // For example, "SUCCESS" or "200" passes, and any other flag shows the
                         // wrong-code message.
                         if (result.equalsIgnoreCase("success") || result.equalsIgnoreCase("200")) {

                             // smsCode is final so the anonymous callback can capture it and hand
                             // it to the view for the next step.
                             getView().checkSmsSuccess(smsCode);  //验证成功
                         } else {
                             getView().onError("验证码错误");
                         }
                     }

                 }
             });
        }
    }
}
