/*
 * Single shared facade that turns the game's calls into SdkHelper and SDKCore calls and routes SDK
 * results back to the listeners the game registered. init must run first: it stores the
 * application context used by roleCreate and setCPMainActivity and registers the lifecycle
 * tracking. launch records the main activity, waits for the update check, then starts SDKCore with
 * an XYSDKCallback that forwards login, logout, pay, exit and plugin events. Each listener field
 * keeps only the latest one passed in, so a new login or pay call replaces the earlier listener.
 * Lifecycle events of the recorded main activity go to SdkHelper, and its destruction also
 * releases SDKCore.
 */
package com.lordalia.ysdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordalia.ysdk.bridge.LaunchParameter;
import com.lordalia.ysdk.business.SDKCallback;
import com.lordalia.ysdk.business.SdkHelper;
import com.lordalia.ysdk.core.CheckUpdate;
import com.lordalia.ysdk.core.SDKCore;
import com.lordalia.ysdk.model.GameAccount;
import com.lordalia.ysdk.utils.LOG;
import com.xy51.channel.DualFeedChannel;

import java.util.Map;

public class YTSSDKImpl extends YTSSDK {
    private static final String TAG = "YTSSDK";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static YTSSDKImpl instance;
    private Intent mIntent;
    private ResultCallback mLoginCallback;
    private ResultCallback mOnExitListener;
    private PayCallback mPayCallback;
    private Context mApplicationContext;

    private LaunchCallback mLaunchCallback;
    private Activity mMainActivity;
    private Application mApplication;

    private YTSSDKImpl() {
    }

    /**
     * The null check is repeated inside the lock so that two threads arriving together create only
     * one instance.
     */
    public static YTSSDK getInstance() {
        if(instance == null) {
            synchronized (YTSSDKImpl.class) {
                if(instance == null) {
                    instance = new YTSSDKImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public void init(final Application app) {
        mApplicationContext = app.getApplicationContext();
        mApplication = app;
        // The returned instance is not kept; the call runs before SdkHelper.init.
        DualFeedChannel.getInstance();
        SdkHelper.init(mApplicationContext);
        // Must follow the assignment of mApplication above, since activityLifecycleCallback
        // registers nothing while it is null.
        activityLifecycleCallback();
    }

    @Override
    public void launch(final Activity activity, final LaunchCallback launchCallback) {
        // Lifecycle events are matched against this activity, so none are forwarded to SdkHelper
        // until launch has been called.
        this.mMainActivity = activity;
        this.mLaunchCallback = launchCallback;
        // SDKCore is started only from checkComplete, after the update check has finished.
        CheckUpdate.getInstance().init(activity, new CheckUpdate.CheckUpdateCallback() {
            @Override
            public void checkComplete() {
                LaunchParameter launchParameter = new LaunchParameter(activity);
                launchParameter.setSdkInterface(new XYSDKCallback(activity));
                SDKCore.main(launchParameter, new SDKCore.LaunchListener() {
                    @Override
                    public void onComplete() {
                        // A successful start reports true and a failed one false; a null
                        // launchCallback means the outcome is dropped.
                        if(launchCallback != null) {
                            launchCallback.onComplete(true);
                        }
                    }

                    @Override
                    public void onFail() {
                        if(launchCallback != null) {
                            launchCallback.onComplete(false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void login(ResultCallback loginCallback) {
        // The result arrives later through XYSDKCallback.loginCompleted or loginFailed, which read
        // this field.
        this.mLoginCallback = loginCallback;
        SdkHelper.doLogin();
    }

    @Override
    public void logout() {
        // Logout and exit both go through SdkHelper.exit, with 1 here and 0 in exit().
        SdkHelper.exit(1);
    }

    @Override
    public void pay(Map<String, String> payInfos, PayCallback payCallback) {
        this.mPayCallback = payCallback;
        // Values are read by key and passed on as strings; a missing key passes null, and money is
        // not converted or checked.
        final String orderId = payInfos.get("orderId");
        final String goodsId = payInfos.get("goodsId");
        final String money = payInfos.get("money");// 金额

        SdkHelper.xiaoyPay(orderId, goodsId, money, payInfos.get("notifyUrl"),
                payInfos.get("payDesc"), payInfos.get("attach"));
    }

    @Override
    public void setOnExitListener(ResultCallback onExitListener) {
        this.mOnExitListener = onExitListener;
    }

    @Override
    public void exit() {
        SdkHelper.exit(0);
    }

    @Override
    public void onSceneChange(String sceneName) {
        SdkHelper.onSceneChange(sceneName);
    }

    @Override
    public void setGameAccount(GameAccount gameAccount) {
        SdkHelper.setGameAccount(gameAccount);
    }

    @Override
    public void roleCreate(GameAccount gameAccount) {
        // Uses the context stored by init, so init must have run before this.
        SdkHelper.setRoleCreateInfo(mApplicationContext, gameAccount);
    }

    private OnPluginMessageCallback mOnPluginMessageCallback;

    @Override
    public void setOnPluginMessageCallback(OnPluginMessageCallback onPluginMessageCallback) {
        this.mOnPluginMessageCallback = onPluginMessageCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setCPMainActivity(Class<?> cpMainActivity) {
        // FLAG_ACTIVITY_NEW_TASK is required for starting an activity from a non-Activity context
        // such as the application context kept here.
        this.mIntent = new Intent(mApplicationContext, cpMainActivity);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void setCPMainActivity(String mainActivityClassName) {
        Intent intent = new Intent();
        // The class is resolved inside this app's own package; a wrong name is not detected until
        // the intent is started.
        intent.setClassName(mApplicationContext.getPackageName(), mainActivityClassName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mIntent = intent;
    }

    @Override
    public Intent getCPMainActivity() {
        // Null until one of the setCPMainActivity overloads has been called.
        return mIntent;
    }

    private void activityLifecycleCallback() {
        // Without init there is no application to register on, and no lifecycle forwarding
        // happens.
        if(mApplication != null) {
            mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if(isGameMainActivity(activity)) {
                        SdkHelper.onStart(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if(isGameMainActivity(activity)) {
                        SdkHelper.onResume(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if(isGameMainActivity(activity)) {
                        SdkHelper.onPause(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if(isGameMainActivity(activity)) {
                        SdkHelper.onStop(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if(isGameMainActivity(activity)) {
                        SdkHelper.onDestroy(activity);
                        // The SDK core is released only when the recorded main activity is
                        // destroyed, not for any other activity.
                        SDKCore.releaseSDK();
                    }
                }
            });
        }
    }

    private boolean isGameMainActivity(Activity activity) {
        // Compares by identity, so a recreated main activity counts only if launch was called
        // again with the new instance.
        return mMainActivity != null && mMainActivity == activity;
    }

    /**
     * Receives SDK events and passes each to the matching game listener; an event is dropped when
     * that listener is null.
     */
    private class XYSDKCallback extends SDKCallback {

        public XYSDKCallback(Context context) {
            super(context);
        }

        @Override
        public void loginCompleted(final int loginType, final String userName,
                                   final String accessToken, final int vMacNum, final int uuidInt) {
            if(mLoginCallback != null) {
                // The game reads login results under these fixed keys.
                Bundle bundle = new Bundle();
                bundle.putInt("loginType", loginType);
                bundle.putString("userName", userName);
                bundle.putString("accessToken", accessToken);
                bundle.putInt("vMacNum", vMacNum);
                bundle.putInt("uuidInt", uuidInt);
                mLoginCallback.onSuccess(bundle);
            }
        }

        @Override
        public void loginFailed(int code, String message) {
            if(mLoginCallback != null) {
                mLoginCallback.onFailure(code, message);
            }
        }

        @Override
        public void logoutSuccess() {
            // Logout results go to the launch callback, not to the login callback.
            LOG.i(TAG, "logoutSuccess impl:" + mLaunchCallback);
            if(mLaunchCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("code", 0);
                mLaunchCallback.onLogoutSuccess(bundle);
            }
        }

        @Override
        public void logoutFailed() {
            if(mLaunchCallback != null) {
                // Failure is always reported with code -1 and a fixed message.
                mLaunchCallback.onLogoutFailure(-1, "注销失败");
            }
        }

        @Override
        public void onExit() {
            LOG.i(TAG, "onExit");
            if(mOnExitListener != null) {
                Bundle bundle = new Bundle();
                // Exit carries no data; the bundle is sent empty.
                mOnExitListener.onSuccess(bundle);
            }
        }

        @Override
        public void payCallBack(int payType, int payresultCode, String orderNo) {
            // Only pay types 0 and 2 are reported; result code 0 sends the order number under
            // "orderCode", any other code sends the code with the order number as the message.
            if(mPayCallback != null && (payType == 0 || payType == 2)) {
                if(payresultCode == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderCode", orderNo);
                    mPayCallback.onSuccess(bundle);
                } else {
                    mPayCallback.onFailure(payresultCode, orderNo);
                }
            }
        }

        @Override
        public void onPluginMessage(String code) {
            // The base handling runs first, then the game's plugin listener gets the same code.
            super.onPluginMessage(code);
            LOG.e("SDK", "sjy---" + code);
            if(mOnPluginMessageCallback != null) {
                mOnPluginMessageCallback.onPluginMessage(code);
            }
        }
    }
}
