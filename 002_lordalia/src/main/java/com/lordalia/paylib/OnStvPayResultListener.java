package com.lordalia.paylib;

/**
 * 支付结果回调：0 成功，-1 失败，-2 取消；msg 为订单号或原因。
 */
public interface OnStvPayResultListener {
    void onStvpayProcessor(int stvpaycode, String msg);
}
