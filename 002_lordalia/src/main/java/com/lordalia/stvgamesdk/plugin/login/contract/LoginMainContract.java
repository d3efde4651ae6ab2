/*
 * Declares the MVP contract for the main login screen; Model and View are empty, so every
 * operation sits on the Presenter, which routes a LoginTvDialog.LoginType to one of the login
 * actions and sets up each LoginItemView from a LoginBtnItem.
 */
package com.lordalia.stvgamesdk.plugin.login.contract;

import com.lordalia.stvgamesdk.plugin.bean.LoginBtnItem;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginItemView;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

public interface LoginMainContract {

    interface Model {
    }

    interface View {
    }

    /**
     * mEvent is the single entry point for a chosen LoginType, while the loginBy methods handle
     * each route's click.
     */
    interface Presenter {
        /**
         * 全局事件选择执行的功能
         *
         * @param type
         */
        void mEvent(LoginTvDialog.LoginType type);

        /**
         * 通过账号登录点击事件
         */
        void loginByAccount();

        /**
         * 通过手机登录点击事件
         */
        void loginByPhone();

        /**
         * 同步登录 页面跳转的窗口功能实现
         */
        void loginBySync();

        /**
         * 测试通过微信登录的功能描述
         */
        void loginByWeChat();

        /**
         * 初始化登录功能按钮的显示 根据打开游戏或者分辨率来判断
         */
        void setLoginBtn(LoginItemView view, LoginBtnItem item);
    }

}
