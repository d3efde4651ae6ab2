package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 云游戏会员信息
 */
public class VipInfo {

    private int userType;//1 表示会员
    private long expireDate;
    private int expireVipUser;

    public int getUserType() {
        return userType;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public int getExpireVipUser() {
        return expireVipUser;
    }
}
