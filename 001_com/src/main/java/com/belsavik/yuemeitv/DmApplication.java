/*
 * Application class that forwards its startup and configuration changes to a ProxyApplication and
 * names AppActivity to the SDK as the game's main activity.
 */
package com.belsavik.yuemeitv;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.business.ProxyApplication;
import com.lordalia.ysdk.business.YSDKApplication;

public class DmApplication extends YSDKApplication {
    ProxyApplication proxyApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // attachBaseContext runs before onCreate, so proxyApplication is already built here.
        proxyApplication.onCreate();
        // The activity is named by a string, so renaming or moving AppActivity must update this
        // value.
        YTSSDK.getInstance().setCPMainActivity("com.belsavik.yuemeitv.AppActivity");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        proxyApplication = new ProxyApplication(this);
        proxyApplication.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        proxyApplication.onConfigurationChanged(newConfig);
    }
}
