/*
 * Application entry that runs the parent setup, initialises the SDK singleton with this context,
 * and registers a listener that logs each move to foreground or background.
 */
package com.lordalia.ysdk.business;

import android.util.Log;

import com.lordalia.pay.virtual.XYApplication;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.utils.AppFrontBackHelper;

public class YSDKApplication extends XYApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so the parent's setup is complete first.
        YTSSDK.getInstance().init(this);

        AppFrontBackHelper helper = new AppFrontBackHelper();
        helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                Log.i("info", "前台");
            }

            @Override
            public void onBack() {
                Log.i("onBack", "后台");
            }
        });
    }
}
