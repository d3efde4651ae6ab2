/*
 * Holds request parameter key names and endpoint URLs as static string constants. The class is
 * abstract and holds no instance members, so its values are read statically.
 */
package com.lordalia.paylib.net;

public abstract class ApiConstant {
    //参数
    public static final  String PARAM_KEY_APP_CHANNEL     = "appChannel";
    /**
     * Each PARAM value is the literal key text; renaming a constant changes nothing, but editing
     * its value changes the key string itself.
     */
    public static final  String PARAM_KEY_ATTACH          = "attach";
    public static final  String PARAM_KEY_PAY_CHANNEL     = "payChannel";
    public static final  String PARAM_KEY_TRADE_TYPE      = "tradeType";
    public static final  String PARAM_KEY_BODY            = "body";
    public static final  String PARAM_KEY_NOTIFY_URL      = "notifyUrl";
    public static final  String PARAM_KEY_OUT_TRADE_NO    = "outTradeNo";
    public static final  String PARAM_KEY_CP_ID           = "corpId";
    public static final  String PARAM_KEY_APP_ID          = "appId";
    public static final  String PARAM_KEY_TOTAL_Fee       = "totalFee";
    public static final  String PARAM_KEY_SHORT_ORDER     = "shortOrderNo";
    public static final  String PARAM_KEY_LONG_ORDER      = "longOrderNo";
    public static final  String PARAM_KEY_SIGN            = "sign";
    public static final  String PARAM_STAGES_NUM          = "stagesNum";
    public static final  String PARAM_STAGES_PREPRODUCT   = "preProduct";
    public static final  String PARAM_CASH_FEE            = "cashFee";
    public static final  String PARAM_DISCOUNT_FEE        = "discountFee";
    public static final  String PARAM_TRANS_ID            = "transID";
    public static final  String PARAM_PAY_TYPE            = "payType";
    /**
     * Private, so only the composed URLs below expose it; it ends with a slash, so each path below
     * is appended without a leading one and the result has a single slash between host and path.
     */
    private static final String BASE_URL                  = "https://pay.paygateway.example/";

    public static final String PARAM_KEY_OUT_TYPE       = "outType";
    public static final String PARAM_KEY_XIAOY_TRADE_NO = "xiaoyTradeNo";//小鱼订单号
    public static final String PARAM_KEY_APP_NO         = "appNo";

    //LEShi
    public static final String LESHI_LOGIN_AUTH_TV    = "https://gc.cp21.ott.cibntv.net/oauth/userbasic/TV";
    /**
     * These auth URLs and the xmw URLs below are absolute and do not use BASE_URL, so changing
     * BASE_URL leaves them untouched.
     */
    public static final String LESHI_LOGIN_AUTH_PHONE = "https://gc.cp21.ott.cibntv.net/oauth/userbasic/mobile";

    //pay
    public static final String URL_GET_PAY_CONFIGS             = BASE_URL + "syhd-pay-gateway/gatewayAction_config.action";
    public static final String URL_CREATE_PRE_ORDER            = BASE_URL + "syhd-pay-gateway/gatewayAction_prePay.action";
    public static final String URL_QUERY_ORDER_RESULT          = BASE_URL + "syhd-pay-gateway/gatewayAction_query.action";
    public static final String BACKUP_ORDER_CODE               = BASE_URL + "syhd-pay-gateway/backupAction_exchange";
    public static final String CHECK_PAY_LIMIT  = BASE_URL + "syhd-pay-gateway/backupAction_payLimitQuery";

    //xmw
    public static final String XMW_PREPAY_ORDER_URL            = "https://open.xmwan.com/v2/purchases";
    public static final String XMW_GET_LOGIN_TOKEN             = "https://open.xmwan.com/v2/oauth2/access_token";
    public static final String XMW_GET_USERINFO                = "https://open.xmwan.com/v2/users/me";
}
