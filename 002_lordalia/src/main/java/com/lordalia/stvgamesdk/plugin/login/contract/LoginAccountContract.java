package com.lordalia.stvgamesdk.plugin.login.contract;

/**
 * Contract for the account and password login screen: the presenter drives the view, and the model
 * carries no methods.
 */
public interface LoginAccountContract {

    interface Model {
    }

    /**
     * Callbacks the presenter uses to update the account login screen, including filling the
     * fields from the autocomplete list.
     */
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
         * 账号输入框设置值
         *
         * @param account 账号
         */
        void setAccount(String account);

        /**
         * 密码输入框设置值
         *
         * @param password 密码
         */
        void setPassword(String password);

        /**
         * 隐藏切换账号按钮
         */
        void goneChangeAccountView();

        /**
         * 显示切换账号文本框
         */
        void showChangeAccountView();

        /**
         * 查询账号密码输入框是否都为空
         *
         * @return true:账号密码均未填写;
         * false:至少填写了一项
         */
        boolean loginInfoNull();

        /**
         * 拿到输入框内账号
         *
         */
        String getUsername();
    }

    /**
     * The view calls this to log in and to show or hide the autocomplete popup anchored under the
     * account field.
     */
    interface Presenter {

        /**
         * P与V的沟通
         */
        void initData();

        /**
         * 登录
         *
         * @param account  输入框从当前账号输入的账号
         * @param password 输入框从当前账号输入的密码
         */
        void login(String account, String password);

        /**
         * 显示登录自动补全
         *
         * @param view 点击这个view的坐标然后弹出弹窗
         */
        void showPopWindow(final android.view.View view);

        /**
         * 隐藏补全界面
         */
        void hidePopWindow();

        /**
         * 初始化补全界面的数据
         *
         * @param width 设置弹窗的宽度
         */
        void initPopWindow(int width);

        /**
         * 显示登录loading界面
         */
        void showLoginDialog();

        /**
         * 隐藏login加载watting
         */
        void hideLoginDialog();
    }


}
