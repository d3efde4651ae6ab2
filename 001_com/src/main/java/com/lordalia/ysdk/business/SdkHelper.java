/*
 * Static facade between the game and the SDK core. Most actions build a `BaseEvent` with a fixed
 * event name and an optional payload, serialize it with `GsonUtil`, and hand the JSON string to
 * `SDKCore.sendEvent`. Lifecycle and WeChat/scanner calls are forwarded to `SDKCore`'s plugin
 * interface only when one is present, and any `Throwable` from the plugin is logged rather than
 * rethrown. `init` starts the analytics and crash-reporting libraries, which share one channel
 * value. `nativeAndroidMessage` needs the library loaded through `loadNativeImpl` first.
 */
package com.lordalia.ysdk.business;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.core.SDKCore;
import com.lordalia.ysdk.model.BaseEvent;
import com.lordalia.ysdk.model.GameAccount;
import com.lordalia.ysdk.model.LoginInfo;
import com.lordalia.ysdk.model.PayInfos;
import com.lordalia.ysdk.model.ThirdLogin;
import com.lordalia.ysdk.utils.ChannelUtils;
import com.lordalia.ysdk.utils.GsonUtil;
import com.lordalia.ysdk.utils.LOG;
import com.lordalia.ysdk.utils.PreferenceUitl;
import com.lordalia.ysdk.utils.TVOptionUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

public class SdkHelper {


    public static final String TAG = "SdkHelper";

    /**
     * 用户登录
     */
    public static void doLogin() {
        // The event carries no data, only its name.
        BaseEvent<LoginInfo> mEvent = new BaseEvent<>();
        mEvent.setEventName("userLogin");
        String msg = GsonUtil.bean2Json(mEvent);
        SDKCore.sendEvent(msg);
    }

    /**
     * 用户登出
     */
    public static void logout() {
        BaseEvent mEvent = new BaseEvent<>();
        mEvent.setEventName("userLogout");
        String msg = GsonUtil.bean2Json(mEvent);
        SDKCore.sendEvent(msg);
    }

    /**
     * 用户被登出
     */
    public static void userLogoutBySdk() {
        BaseEvent mEvent = new BaseEvent<>();
        mEvent.setEventName("UserLogoutBySdkEvent");
        String msg = GsonUtil.bean2Json(mEvent);
        SDKCore.sendEvent(msg);
    }

    /**
     * 退出, type 为退出方式
     */
    public static void exit(int type) {
        BaseEvent<Integer> mEvent = new BaseEvent<>();
        // The exit type is the whole payload; the no-argument overload sends 0.
        mEvent.setData(type);
        mEvent.setEventName("LogoutEventExit");
        String msg = GsonUtil.bean2Json(mEvent);
        SDKCore.sendEvent(msg);
    }

    public static void exit() {
        exit(0);
    }

    /**
     * 三方登录
     *
     * @param account 账号
     */
    public static void doThirdLogin(String account, String accessToken) {
        BaseEvent<ThirdLogin> event = new BaseEvent<>();
        ThirdLogin thirdLogin = new ThirdLogin();
        thirdLogin.setAccount(account);
        thirdLogin.setAccessToken(accessToken);
        event.setData(thirdLogin);
        event.setEventName("ThirdLoginEvent");
        // The serialized message, including the access token, is written to the log before
        // sending.
        String msg = GsonUtil.bean2Json(event);
        LOG.i("doThirdLogin:", msg);
        SDKCore.sendEvent(msg);
    }

    /***
     * 游戏场景监听.
     */
    public static void onSceneChange(String currentSceneName) {
        // Called by `JsInvokePlugin` with a scene name or a touch JSON string; either way the
        // payload is serialized as a plain string.
        BaseEvent<String> mEvent = new BaseEvent<>();
        mEvent.setEventName("OnSceneChangeEvent");
        mEvent.setData(currentSceneName);
        String msg = GsonUtil.bean2Json(mEvent);
        SDKCore.sendEvent(msg);
    }

    /**
     * 微信登录
     */
    public static void requsetWxLoginInfo(Context context, BaseResp navResp1) {
        try {
            // Without a plugin the call is silently dropped, and plugin failures are only logged,
            // so callers get no error signal.
            if (SDKCore.getPluginInterface() != null) {
                SDKCore.getPluginInterface().requsetWxLoginInfo(context, navResp1);
            }
        } catch (Throwable e) {
            LOG.i("Library requsetWxLoginInfo", "\u5f02\u5e38\uff1a" + e.getMessage());
        }
    }

    /**
     * 开启扫描二维码
     */
    public static void startScanner(String... contents) {
        try {
            if (SDKCore.getPluginInterface() != null) {
                SDKCore.getPluginInterface().startScanner(contents);
            }
        } catch (Throwable e) {
            LOG.i("wj", "\u5f00\u542f\u4e8c\u7ef4\u7801\u5f02\u5e38");
        }
    }

    public static void xiaoyPay(String gameOrderId, String goods_id, String mornery, String notify_url, String descr) {
        // Delegates with an empty attach value.
        xiaoyPay(gameOrderId, goods_id, mornery, notify_url, descr, "");
    }

    /**
     * 游戏支付
     *
     * @param tradeOrder 游戏方的订单Id
     */
    public static void xiaoyPay(String tradeOrder, String goods_id, String totalFee, String notifyUrl, String descr, String attach) {
        BaseEvent<PayInfos> mEvent = new BaseEvent<>();
        PayInfos payInfos = new PayInfos();
        mEvent.setEventName("StvPayEvent");
        payInfos.setOrderId(tradeOrder);
        // Reads the static `TVOptionUtil` flag at call time to label the order.
        payInfos.setTvOrPhone(TVOptionUtil.isTvOpt ? "TV" : "Phone");
        // A totalFee that isn't numeric makes `Double.valueOf` throw before any event is sent.
        payInfos.setTotalFee(Double.valueOf(totalFee));
        payInfos.setDetail(descr);
        payInfos.setBody(descr);
        payInfos.setNotifyUrl(notifyUrl);
        payInfos.setCpName("\u5c0fy\u6e38\u620f");
        payInfos.setAttach(attach);
        payInfos.setGoodsId(goods_id);
        mEvent.setData(payInfos);
        String msg = GsonUtil.bean2Json(mEvent);
        SDKCore.sendEvent(msg);
    }

    /**
     * 设置游戏数据信息
     */
    public static void setGameAccount(GameAccount gameAccount) {
        // A null account is ignored without sending anything.
        if (gameAccount != null) {
            BaseEvent<GameAccount> mEvent = new BaseEvent<>();
            mEvent.setEventName("GameAccountEvent");
            mEvent.setData(gameAccount);
            String msg = GsonUtil.bean2Json(mEvent);
            LOG.i("SdkHelper", "gameAccount:" + msg);
            SDKCore.sendEvent(msg);
        }
    }

    public static void onResume(Context context) {
        // The analytics session call runs even when no plugin is installed, and before the plugin
        // is notified.
        MobclickAgent.onResume(context);
        try {
            if (SDKCore.getPluginInterface() != null) {
                SDKCore.getPluginInterface().onResume(context);
            }
        } catch (Throwable e) {
            LOG.i("SdkHelper", "onResume error");
        }

    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
        try {
            if (SDKCore.getPluginInterface() != null) {
                SDKCore.getPluginInterface().onPause(context);
            }
        } catch (Throwable e) {
            LOG.i("SdkHelper", "onPause error");
        }
    }

    /**
     * Unlike `onResume`/`onPause`, this calls no analytics method, only the plugin.
     */
    public static void onStart(Context context) {

        try {
            if (SDKCore.getPluginInterface() != null) {
                SDKCore.getPluginInterface().onStart(context);
            }
        } catch (Throwable e) {
            LOG.i("SdkHelper", "onStart error");
        }
    }

    public static void onStop(Context context) {
        try {
            if (SDKCore.getPluginInterface() != null) {
                SDKCore.getPluginInterface().onStop(context);
            }
        } catch (Throwable e) {
            LOG.i("SdkHelper", "onStop error");
        }
    }

    /**
     * 通知插件销毁
     */
    public static void onDestroy(Context context) {
        try {
            if (SDKCore.getPluginInterface() != null) {
                SDKCore.getPluginInterface().onDestroy(context);
            }
        } catch (Throwable e) {
            LOG.i("SdkHelper", "onDestroy error");
        }
    }

    public static void onKillProcess(Context context) {
        // Notifies the analytics library first so it can save its data before the plugin is told.
        MobclickAgent.onKillProcess(context);
        try {
            if (SDKCore.getPluginInterface() != null) {
                SDKCore.getPluginInterface().onKillProcess(context);
            }
        } catch (Throwable e) {
            LOG.i("SdkHelper", "onKillProcess error");
        }
    }

    /**
     * 回调方法
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (SDKCore.getPluginInterface() != null) {
                SDKCore.getPluginInterface().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            LOG.i("SdkHelper", "onActivityResult error");
        }
    }

    /**
     * 三方SDK初始化
     */
    public static void init(Context context) {
        // Runs the three library setups in this order; each reads its app id from `ApiConstant`
        // and passes the same channel from `ChannelUtils`.
        initUMen(context);
        initBugly(context);
        initTalkingData(context);
    }

    private static void initUMen(Context context) {
        String str = ApiConstant.getUmevenAppid(context);
        LOG.i("SdkHelper", "UMen:" + str);
        String channel = ChannelUtils.getXiaoYSDKChannel(context.getApplicationContext());
        LOG.i("wj", "MobclickAgent:" + channel);
        // Starts the analytics session using the channel, so reports are grouped by distribution
        // channel.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, str, channel));
    }

    /**
     * 崩溃日志分析
     */
    private static void initBugly(Context context) {
        String appId = ApiConstant.getBuglyAppid(context);
        LOG.i("SdkHelper", "Bugly:" + appId);
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context.getApplicationContext());
        userStrategy.setAppChannel(ChannelUtils.getXiaoYSDKChannel(context.getApplicationContext()));
        //初始化 Bugly
        CrashReport.initCrashReport(context.getApplicationContext(), appId, true, userStrategy);
    }

    private static void initTalkingData(Context context) {
        String appId = ApiConstant.getTalkingDataAppid(context);
        LOG.i("SdkHelper", "TalkingData:" + appId);
        //初始化 TalkingData
        TalkingDataGA.init(context.getApplicationContext(), appId, ChannelUtils.getXiaoYSDKChannel(context.getApplicationContext()));
    }

    /**
     * 把插件消息传给native层
     */
    public static native void nativeAndroidMessage(String value);


    public static void setRoleCreateInfo(Context context, GameAccount gameAccount) {
        // `gameAccount` must be non-null, since `toString` is called before anything else.
        Log.d("SdkHelper", "\u53d1\u9001\u6570\u636e" + gameAccount.toString());
        Intent intent = new Intent();
        String gameStr = GsonUtil.bean2Json(gameAccount);
        // Stores the account JSON in preferences and also attaches the object to the broadcast, so
        // receivers can take it from either place.
        PreferenceUitl.getInstance(context).saveString("createResult", gameStr);
        intent.putExtra("createResult", gameAccount);
        intent.setAction("com.lordalia.ysdk.GameAccount");
        // Sent as a broadcast to any receiver registered for this action.
        context.sendBroadcast(intent);
        Log.d("SdkHelper", "\u53d1\u9001\u6570\u636e\u5b8c\u6210");
    }


    /**
     * 加载so库
     */
    public static void loadNativeImpl(String mPath) {
        try {
            // `System.load` needs an absolute file path; a failure is only logged, so callers
            // cannot tell whether native methods are usable.
            System.load(mPath);
            LOG.i("GameConfigManager", "load so success");
        } catch (Throwable e) {
            LOG.i("GameConfigManager", "load so failed");
            e.printStackTrace();
        }
    }

}
