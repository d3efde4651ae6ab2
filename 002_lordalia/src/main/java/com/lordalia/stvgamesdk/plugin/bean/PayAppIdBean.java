package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 小y支付的应用号和回调地址
 */
public class PayAppIdBean {

    private String appId;
    private String callbackUrl;

    public PayAppIdBean(String appId, String callbackUrl) {
        this.appId = appId;
        this.callbackUrl = callbackUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
