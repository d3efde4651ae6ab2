/*
 * Describes one login button: its display position, its login type and a btnSelector string.
 * LoginInfo holds a list of these items parsed from stored JSON.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class LoginBtnItem {

    public LoginBtnItem() {
    }

    /**
     * 构造方法
     * @param type    登录类型
     */
    public LoginBtnItem(int type) {
        // position and btnSelector stay at 0 and null until set.
        loginType = type;
    }

    //显示位置
    private int position;
    //登录类型
    private int loginType;
    private String btnSelector;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getBtnSelector() {
        return btnSelector;
    }

    public void setBtnSelector(String btnSelector) {
        this.btnSelector = btnSelector;
    }
}
