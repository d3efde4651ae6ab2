/*
 * Wraps the list of login buttons kept as JSON in preferences under "UserLoginEventLoginBtn". The
 * stored string is parsed again on each call rather than cached.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

import java.util.List;

/**
 * 登录按钮信息
 */
public class LoginInfo {

    private String someThing;
    private List<LoginBtnItem> loginBtnItems;


    public String getSomeThing() {
        return someThing;
    }

    public void setSomeThing(String someThing) {
        this.someThing = someThing;
    }

    public List<LoginBtnItem> getLoginBtnItems() {
        return loginBtnItems;
    }

    public void setLoginBtnItems(List<LoginBtnItem> loginBtnItems) {
        this.loginBtnItems = loginBtnItems;
    }

    /**
     * Returns null if the parse yields no object. Otherwise it returns the item list, which may
     * itself be null.
     */
    public static List<LoginBtnItem> getLoginBtns(Context context) {
        String json = PreferenceUitl.getInstance(context).getString("UserLoginEventLoginBtn", "");
        LOG.i("获取登录按钮数据", json);
        LoginInfo bean = GsonUtil.parseJsonToBean(json, LoginInfo.class);
        return bean != null ? bean.getLoginBtnItems() : null;
    }

    /**
     * True only when exactly one button is configured. For example, a stored list of two buttons,
     * an empty list or a missing list all give false.
     */
    public static boolean isThirdLogin(Context context) {
        List<LoginBtnItem> loginBtns = getLoginBtns(context);
        return loginBtns != null && loginBtns.size() == 1;
    }
}
