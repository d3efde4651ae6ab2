/*
 * Declares the MVP contract for checking an account during password recovery; the Presenter
 * reports either an XYBindInfo or a failure reason back to the View.
 */
package com.lordalia.stvgamesdk.plugin.login.contract;

import com.lordalia.stvgamesdk.plugin.bean.XYBindInfo;

public interface RetrievePasswordContract {

    interface Model {
    }

    interface View {

        /**
         * 找回密码邮箱验证成功
         */
        void confirmAccountSuccess(XYBindInfo info);

        /**
         * 找回密码邮箱验证失败
         */
        void confirmAccountFailed(String reason);
    }

    interface Presenter {
        /**
         * 邮箱验证
         */
        void confirmAccount(String account);
    }

}
