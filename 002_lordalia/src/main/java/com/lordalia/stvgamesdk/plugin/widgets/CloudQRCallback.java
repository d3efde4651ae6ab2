package com.lordalia.stvgamesdk.plugin.widgets;

/**
 * QrView 的二维码结束（过期或获取失败）时回调，持有方据此关闭二维码界面。
 */
public interface CloudQRCallback {
    void onFinish();
}
