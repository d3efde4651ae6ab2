package com.lordalia.ysdk.bridge;

import java.util.Map;
import java.util.Observable;

/**
 * 插件回调宿主的接口。宿主把实现放进 LaunchParameter，SDKCore 再把它作为 others[1] 交给插件。
 */
public interface SDKInterface {

    /**
     * 三方登录：把插件的初始化信息交给游戏
     */
    void thirdLogin(int fastLogin, String accessToken, int vMacNum, int uuidInt, int userType, String userName, String userNickName);

    /**
     * 三方登录信息上传完成
     */
    void thirdLoginComplete(boolean isSuccess);

    void logout();

    /**
     * 宿主发往插件的事件通道
     */
    Observable getEventObservable();

    /**
     * 统计事件。label、map 可为 null，du 为 -1 表示不带时长
     */
    void onEventValue(String key, String value, Map<String, String> map, int du);

    /**
     * 插件发给游戏的消息
     */
    void onPluginMessage(String value);

    /**
     * 用户登录成功
     */
    void loginCompleted(int loginType, String userName, String accessToken, int vMacNum, int uuidInt);

    void loginFailed(int code, String message);

    void logoutSuccess();

    void logoutFailed();

    /**
     * 用户确认退出游戏
     */
    void onExit();

    /**
     * @param payType 支付类型 0:Y币 1:三方支付 2:虚拟层支付
     * @param payresultCode 0:成功 -1:失败 -2:取消
     * @param orderNo 订单号或消息
     */
    void payCallBack(int payType, int payresultCode, String orderNo);
}
