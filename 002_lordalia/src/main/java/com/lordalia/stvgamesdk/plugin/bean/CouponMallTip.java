package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 代金券商城提示
 */
public class CouponMallTip {

    private String isShow;
    private String broadcastMsg;

    public String getIsShow() {
        return isShow;
    }

    public String getBroadcastMsg() {
        return broadcastMsg;
    }
}
