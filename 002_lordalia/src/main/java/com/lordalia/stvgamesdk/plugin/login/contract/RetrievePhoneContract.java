package com.lordalia.stvgamesdk.plugin.login.contract;

/**
 * Contract for recovering a password by phone: get a code, then check it to obtain a token.
 */
public interface RetrievePhoneContract {

    interface Model {
    }

    interface View {

        /**
         * 获取验证码成功
         */
        void getVerifySuccess();

        /**
         * 请求出错
         *
         * @param s 错误信息
         */
        void onError(String s);

        /**
         * 创建授权码成功
         */
        void checkSmsSuccess(String token);
    }

    /**
     * checkSmsCode passes step2Action on to the next step, and a successful check ends in
     * checkSmsSuccess with a token.
     */
    interface Presenter {

        /**
         * @param number 当前手机号码
         * @action 获取验证码
         */
        void getVerifyCode(String number, String type);


        /**
         * @param number            当前手机号码
         * @param identifying       验证码
         * @param step2Action step2Action=>actionSetNewPwd
         */
        void checkSmsCode(String number, String identifying, String step2Action);

    }

}
