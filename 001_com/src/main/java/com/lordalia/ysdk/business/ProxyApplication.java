package com.lordalia.ysdk.business;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.lordalia.ysdk.utils.LOG;

/**
 * 宿主 Application 生命周期的代理。DmApplication 在 attachBaseContext、onCreate、onConfigurationChanged
 * 中依次转调这里；本工程没有需要接收这些回调的渠道 Application，所以只记录调用。
 */
public class ProxyApplication {
    private static final String TAG = "ProxyApplication";
    private Application mApplication;

    public ProxyApplication(Application application) {
        mApplication = application;
    }

    public void attachBaseContext(Context base) {
        LOG.i(TAG, "attachBaseContext:" + mApplication.getClass().getName());
    }

    public void onCreate() {
        LOG.i(TAG, "onCreate:" + mApplication.getPackageName());
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LOG.i(TAG, "onConfigurationChanged:" + newConfig.orientation);
    }
}
