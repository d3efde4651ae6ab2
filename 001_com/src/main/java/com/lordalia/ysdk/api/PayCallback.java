package com.lordalia.ysdk.api;

import android.os.Bundle;

/**
 * 支付结果回调
 */
public interface PayCallback {

    /**
     * @param bundle orderCode:订单号
     */
    void onSuccess(Bundle bundle);

    void onFailure(int code, String msg);
}
