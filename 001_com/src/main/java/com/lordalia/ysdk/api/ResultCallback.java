package com.lordalia.ysdk.api;

import android.os.Bundle;

/**
 * 登录、退出的结果回调
 */
public interface ResultCallback {

    void onSuccess(Bundle bundle);

    void onFailure(int code, String msg);
}
