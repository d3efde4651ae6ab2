package com.lordalia.stvgamesdk.plugin.login.contract;

/**
 * Contract for phone and SMS code login. getVerifySuccess lets the view start its countdown.
 */
public interface LoginPhoneContract {

    interface View {

        /**
         * 登录成功
         */
        void loginSuccess();

        /**
         * 登录失败
         *
         * @param reason 返回请求的信息 eg: 密码错误 账号不存在等等
         */
        void loginFailed(String reason);

        /**
         * 获取验证码成功
         */
        void getVerifySuccess();

    }

    interface Model {
    }

    /**
     * getVerifyCode sends the number as typed, and login sends the number with the code.
     */
    interface Presenter {

        /**
         * 初始化界面
         */
        void initData();

        /**
         * 获取验证码
         *
         * @param number 当前手机号码
         */
        void getVerifyCode(String number);

        /**
         * 登录
         *
         * @param number      手机号码
         * @param identifying 验证码
         */
        void login(String number, String identifying);


    }

}
