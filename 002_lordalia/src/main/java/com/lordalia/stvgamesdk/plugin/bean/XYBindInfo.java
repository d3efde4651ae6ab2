package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 账号是否存在及绑定的手机号
 */
public class XYBindInfo extends BaseResult {

    private boolean isExist;
    private String phone;

    public boolean isIsExist() {
        return isExist;
    }

    public String getPhone() {
        return phone;
    }
}
