package com.lordalia.stvgamesdk.plugin.login.contract;

/**
 * Contract for account registration, which passes both password fields and a code.
 */
public interface RegisterContract {

    interface Model {
    }

    /**
     * registerSuccess returns the new name and password so the caller can fill its login fields.
     */
    interface View {
        /**
         * 注册成功
         *
         * @param loginName 用户名
         * @param pwd       用户密码
         */
        void registerSuccess(String loginName, String pwd);

        /**
         * 注册失败
         *
         * @param reason 原因
         */
        void registerFailed(String reason);

    }

    interface Presenter {

        /**
         * 注册功能
         *
         * @param account 账号名
         * @param pwd 密码
         * @param cnf_pwd 验证密码
         * @param code 验证码
         */
        void register(String account, String pwd, String cnf_pwd, String code);

    }

}
