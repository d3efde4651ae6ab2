package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 微信登录二维码
 */
public class QRCodeInfo extends BaseResult {

    private String qrCodeUrl;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
}
