package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 用户资料
 */
public class UserInfoModule {

    private String flag;//"0" 表示成功
    private String phone;
    private String qq;
    private String profession;
    private String bloodType;
    private String educationBackground;

    public String getFlag() {
        return flag;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getProfession() {
        return profession;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getEducationBackground() {
        return educationBackground;
    }
}
