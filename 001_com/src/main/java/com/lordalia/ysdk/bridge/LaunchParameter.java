/*
 * Holds the settings that SDKCore.main receives at launch: host activity, app id, channel, name,
 * TV flag, extra arguments, callback interface and key and touch interceptors. The shorter
 * constructors chain down to the longest one, filling the app id from ApiConstant, the channel
 * from ChannelUtils, an empty name and the TV flag from TVOptionUtil, each read from the activity.
 * The class loader, callback interface and interceptors are not set by any constructor and stay
 * null until their setters run; YTSSDKImpl.launch sets only the callback interface.
 */
package com.lordalia.ysdk.bridge;

import android.app.Activity;

import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.utils.ChannelUtils;
import com.lordalia.ysdk.utils.TVOptionUtil;

public class LaunchParameter {
    /**
     * Activity
     */
    private Activity activity;
    /**
     * 游戏Id
     */
    private int appId;
    /**
     * 渠道
     */
    private String channel;
    /**
     * 游戏名称
     */
    private String appName;
    /**
     * 是否是电视版
     */
    private boolean tvOrPhone;

    /**
     * 自定义类加载器
     */
    private ClassLoader classLoader;


    /**
     * 其他参数
     */
    private Object[] others;

    /**
     * 回调接口
     */
    private SDKInterface sdkInterface;

    /**
     * 按键拦截
     */
    private DispatchKeyEventInterceptor dispatchKeyEventInterceptor;

    /**
     * 触摸
     */
    private DispatchTouchEventInterceptor dispatchTouchEventInterceptor;

    /**
     * @param activity 主Activity
     */
    public LaunchParameter(Activity activity) {
        // The app id is looked up from the activity through ApiConstant.
        this(activity, ApiConstant.getAppid(activity));
    }

    /**
     * @param activity 主Activity
     * @param appId    游戏Id
     */
    public LaunchParameter(Activity activity, int appId) {
        // Fills in the channel and TV flag from the activity and uses an empty app name.
        this(activity, appId, ChannelUtils.getXiaoYSDKChannel(activity), "", TVOptionUtil.isTv(activity));
    }

    /**
     * @param activity    主Activity
     * @param appId       游戏id
     * @param channel     渠道
     * @param appName     游戏名称
     * @param tvOrPhone   true:电视版 false:手机版
     */
    public LaunchParameter(Activity activity, int appId, String channel, String appName, boolean tvOrPhone) {
        // Extra arguments default to null, not an empty array.
        this(activity, appId, channel, appName, tvOrPhone, null);
    }

    /**
     * @param activity    主Activity
     * @param appId       游戏id
     * @param channel     渠道
     * @param appName     游戏名称
     * @param tvOrPhone   true:电视版 false:手机版
     * @param others      其他参数
     */
    public LaunchParameter(Activity activity, int appId, String channel, String appName, boolean tvOrPhone, Object[] others) {
        // Values are stored as given without checks, so null activity or channel is accepted here.
        this.activity = activity;
        this.appId = appId;
        this.channel = channel;
        this.appName = appName;
        this.tvOrPhone = tvOrPhone;
        this.others = others;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isTvOrPhone() {
        return tvOrPhone;
    }

    public void setTvOrPhone(boolean tvOrPhone) {
        this.tvOrPhone = tvOrPhone;
    }

    /**
     * Null unless setClassLoader was called.
     */
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Returns the same array that was stored, so changes made by a caller show here too.
     */
    public Object[] getOthers() {
        return others;
    }

    public void setOthers(Object[] others) {
        this.others = others;
    }

    /**
     * Null until setSdkInterface is called; YTSSDKImpl.launch sets it before passing this object
     * to SDKCore.
     */
    public SDKInterface getSdkInterface() {
        return sdkInterface;
    }

    public void setSdkInterface(SDKInterface sdkInterface) {
        this.sdkInterface = sdkInterface;
    }


    public DispatchKeyEventInterceptor getDispatchKeyEventInterceptor() {
        return dispatchKeyEventInterceptor;
    }

    public void setDispatchKeyEventInterceptor(DispatchKeyEventInterceptor dispatchKeyEventInterceptor) {
        this.dispatchKeyEventInterceptor = dispatchKeyEventInterceptor;
    }

    /**
     * Null unless setDispatchTouchEventInterceptor was called.
     */
    public DispatchTouchEventInterceptor getDispatchTouchEventInterceptor() {
        return dispatchTouchEventInterceptor;
    }

    public void setDispatchTouchEventInterceptor(DispatchTouchEventInterceptor dispatchTouchEventInterceptor) {
        this.dispatchTouchEventInterceptor = dispatchTouchEventInterceptor;
    }
}
