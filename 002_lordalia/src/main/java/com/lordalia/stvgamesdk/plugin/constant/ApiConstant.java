package com.lordalia.stvgamesdk.plugin.constant;

/**
 * 平台接口地址和渠道、游戏标识
 */
public abstract class ApiConstant {

    /**
     * 账号和用户中心的平台地址
     */
    private static final String CENTRAL_HOST = "https://central.gameportal.example/";

    //设备检查与初始化
    public static final String checkDevicesIdUrl = CENTRAL_HOST + "syhd/user/checkDevicesId";
    public static final String getInitInfoUrl = CENTRAL_HOST + "syhd/user/initInfo";
    public static final String fastLoginUrl = CENTRAL_HOST + "syhd/user/fastLogin";
    public static final String loginOutUrl = CENTRAL_HOST + "syhd/user/logout";

    //微信登录
    public static final String getQrUrl = CENTRAL_HOST + "syhd/wechat/loginQrCode";
    public static final String getWXLoginUrl = CENTRAL_HOST + "syhd/wechat/checkLogin";
    public static final String WEI_CHAT_LOGIN = CENTRAL_HOST + "syhd/wechat/phoneLogin";

    //账号、手机号登录和注册
    public static final String SMSINFO = CENTRAL_HOST + "syhd/user/smsLogin";
    public static final String GET_PHONE_CODE = CENTRAL_HOST + "syhd/user/sendPhoneCode";
    public static final String GET_XY_LOGIN = CENTRAL_HOST + "syhd/user/passwordLogin";
    public static final String GET_PHNUMBER_LOGIN = CENTRAL_HOST + "syhd/user/phoneLogin";
    public static final String GET_XY_REGISTER = CENTRAL_HOST + "syhd/user/register";
    public static final String GET_GENERATE_XYACCOUNT = CENTRAL_HOST + "syhd/user/generateAccount";
    public static final String GET_XY_FASTLOGIN = CENTRAL_HOST + "syhd/user/accountFastLogin";
    public static final String SET_NEW_PWD_BYCODE = CENTRAL_HOST + "syhd/user/resetPasswordByCode";
    public static final String URL_UPLOAD_THIRD_USER_INFO = CENTRAL_HOST + "syhd/user/uploadThirdUserInfo";

    //账号冻结与实名
    public static final String CHECK_USER_ID_SUBMIT = CENTRAL_HOST + "syhd/user/checkUserIdSubmit";
    public static final String FREEZE_FEEDBACK = CENTRAL_HOST + "syhd/user/freezeFeedback";

    //账号同步（扫码）
    public static final String QR_QUERY_BY_EVENTID = CENTRAL_HOST + "syhd/sync/queryByEventId";
    public static final String INFO_QRCODE = CENTRAL_HOST + "syhd/sync/infoQrCode";
    public static final String QUERY_SYNC_RESULT = CENTRAL_HOST + "syhd/sync/queryResult";
    public static final String SYNC_UPLOAD = CENTRAL_HOST + "syhd/sync/upload";

    //礼包与自定义列表
    public static final String GIFT_BAG = CENTRAL_HOST + "syhd/campaign/giftBag";
    public static final String CUSTOM_LIST = CENTRAL_HOST + "syhd/app/customList";

    //渠道
    public static final String CHANNEL_LESHI = "leshi";
    public static final String CHANNEL_XIAOMI = "xiaomi";
    public static final String CHANNEL_LERONG = "lerong";
    public static final String CHANNEL_SHIBOYUN = "shiboyun";
    public static final String CHANNEL_SHIBOYUN_XIAOY = "shiboyun_xiaoy";
    public static final String CHANNEL_KUKAI = "kukai";
    public static final String CHANNEL_YISHITENG = "yishiteng";

    /**
     * 斗罗大陆3 的游戏 id：大于它的游戏（1022 起）按新规则处理
     */
    public static final int APPID_DLDL3 = 1021;
}
